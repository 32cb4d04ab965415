/*
 * Sends one user_id to the ZN_WEILAN_WARNING endpoint, as POST from dopost or GET from doget; each
 * call makes a new HttpClientBase with the URL, the parameter map and the stored handler.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class ZnWeiLanWarningRequest extends Request {

	private Handler mHandler;
	/**
	 * Static, so the last constructed instance sets the context all instances send with.
	 */
	private static Context mContext;
	private Map<String, String> params = new HashMap<String, String>();

	public ZnWeiLanWarningRequest(Context context, Handler hander,
			String user_id) {
		mHandler = hander;
		mContext = context;
		params.put("user_id", user_id);
	}

	@Override
	public String getUrl() {
		return Constants.ZN_WEILAN_WARNING;
	}

	@Override
	public void dopost() {
		HttpClientBase httpClient = new HttpClientBase(mContext);
		httpClient.setParams(getUrl(), params, mHandler);
		httpClient.sendPost();
	}

	@Override
	public void doRequest() {
	}

	@Override
	public void doget() {
		HttpClientBase httpClient = new HttpClientBase(mContext);
		httpClient.setParams(getUrl(), params, mHandler);
		httpClient.sendGet();
	}

}
