/*
 * Sends a stored login_token to Constants.LogInAuto, by POST or GET. Every dopost or doget call
 * creates its own HttpClientBase, sets the URL, parameters and handler on it, then sends.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe 	自动登录
 */

public class LogInAutoRequest extends Request {
	private Handler mHandler;
	private static Context mContext;
	private Map<String, String> params = new HashMap<String, String>();

	public LogInAutoRequest(Context context,Handler handler,
			String login_token) {
	    mHandler = handler;
	    mContext = context;
		// The token is the only parameter and is captured at construction, so a changed token
		// needs a new request object.
		params.put("login_token", login_token);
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
		return Constants.LogInAuto;
	}
}
