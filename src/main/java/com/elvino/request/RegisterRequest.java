/*
 * Sends a phone number, a code and a password to Constants.Register, by POST through dopost or GET
 * through doget. Each call uses a fresh HttpClientBase holding the URL, the parameters and the
 * handler.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe 	注册
 */

public class RegisterRequest extends Request {
	private Handler mHandler;
	private static Context mContext;
	private Map<String, String> params = new HashMap<String, String>();

	public RegisterRequest(Context context,Handler handler,
			String phone,
			String code,
			String pwd
			) {
	    mHandler = handler;     
	    mContext = context;     
	    
		// All three keys are always present, even with null values, since the constructor puts
		// them without checks.
		params.put("phone", phone);
		params.put("code", code);
		params.put("pwd", pwd);
	}
	@Override
	public void doRequest() {
	}
	@Override
	public void dopost() {
		HttpClientBase httpclient = new HttpClientBase(mContext);
		httpclient.setParams(getUrl(), params, mHandler);
		httpclient.sendPost();
	}
	@Override
	public void doget() {
		HttpClientBase httpclient = new HttpClientBase(mContext);
		httpclient.setParams(getUrl(), params, mHandler);
		httpclient.sendGet();
	}
	@Override
	public String getUrl() {
		return Constants.Register;
	}
}
