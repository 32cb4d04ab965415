/*
 * Sends a user id and password to Constants.BJ_DETAIL_LogIn. The constructor stores both in the
 * params map. dopost posts them and doget sends them as a GET, each time through a new
 * HttpClientBase with the caller's handler.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class BjLoginRequest extends Request{
	private Map<String, String> params = new HashMap<String, String>();
	private Handler mHandler;
	private static Context mContext;
	
	public BjLoginRequest(Context context,Handler handler,String username,
			String password){
		this.mHandler = handler;
		this.mContext = context;
		// The username argument goes out as family_uid.
		params.put("family_uid", username);
		params.put("password", password);
	}
	
	@Override
	public void doRequest() {
	}
	
	@Override
	public void dopost() {
		HttpClientBase client = new HttpClientBase(mContext);
		client.setParams(getUrl(), params, mHandler);
		client.sendPost();
	}

	@Override
	public String getUrl() {
		return Constants.BJ_DETAIL_LogIn;
	}

	@Override
	public void doget() {
		HttpClientBase client = new HttpClientBase(mContext);
		client.setParams(getUrl(), params, mHandler);
		client.sendGet();
	}

}
