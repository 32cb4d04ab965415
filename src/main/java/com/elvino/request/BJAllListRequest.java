/*
 * Fetches Constants.BJ_ALL_LIST with an empty parameter map, by POST via dopost or GET via doget.
 * Each send creates a new HttpClientBase from the static context and gives it the URL, params and
 * handler.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class BJAllListRequest extends Request{
	/**
	 * Never filled, so both sends carry no parameters.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	private Handler mHandler;
	private static Context mContext;
	
	public BJAllListRequest(Context context,Handler handler){
		this.mHandler = handler;
		this.mContext = context;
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
		return Constants.BJ_ALL_LIST;
	}

	@Override
	public void doget() {
		HttpClientBase client = new HttpClientBase(mContext);
		client.setParams(getUrl(), params, mHandler);
		client.sendGet();
	}

}
