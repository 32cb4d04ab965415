/*
 * Sends four parameters to Constants.UserModifyPhone, by POST or GET. Each send creates a
 * HttpClientBase and passes it the URL, the parameters and the handler.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe 	修改手机号
 */
public class ModifyPhoneRequest extends Request{
	private Handler mHandler;
	private static Context mContext;
	private Map<String, String> params = new HashMap<String, String>();

	public ModifyPhoneRequest(Context context,Handler handler,
			String id,
			String phone,
			String code,
			String old_phone
			) {
	    mHandler = handler;
	    mContext = context;

		// All four keys are always put, including nulls. id is sent as user_id and the others
		// under their own names, so the caller must pass them in constructor order.
		params.put("user_id", id);
		params.put("phone", phone);
		params.put("code", code);
		params.put("old_phone", old_phone);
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
		return Constants.UserModifyPhone;
	}
}
