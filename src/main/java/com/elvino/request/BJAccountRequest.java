/*
 * Sends one family_uid parameter to the Constants.BJ_ACCOUNT endpoint, by POST through dopost or
 * by GET through doget. Each call builds a fresh HttpClientBase, hands it the URL, the params map
 * and the stored handler, and then sends. doRequest does nothing.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class BJAccountRequest extends Request{
	private Map<String, String> params = new HashMap<String, String>();
	private Handler mHandler;
	/**
	 * Static, so every instance shares the context of the latest one constructed.
	 */
	private static Context mContext;
	
	public BJAccountRequest(Context context,Handler handler,String family_uid){
		this.mHandler = handler;
		this.mContext = context;
		params.put("family_uid", family_uid);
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
		return Constants.BJ_ACCOUNT;
	}

	@Override
	public void doget() {
		HttpClientBase client = new HttpClientBase(mContext);
		client.setParams(getUrl(), params, mHandler);
		client.sendGet();
	}

}
