/*
 * Sends one device_id to Constants.DEVICE_DELETE, either by POST via dopost or by GET via doget.
 * Each send makes a new HttpClientBase with the shared context and passes it the URL, params and
 * handler before sending. doRequest has no body.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class DeviceDeleteRequest extends Request{
	private Map<String, String> params = new HashMap<String, String>();
	private Handler mHandler;
	/**
	 * Static, so every constructor call replaces it.
	 */
	private static Context mContext;
	
	public DeviceDeleteRequest(Context context,Handler handler,String device_id){
		this.mHandler = handler;
		this.mContext = context;
		params.put("device_id", device_id);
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
		return Constants.DEVICE_DELETE;
	}

	@Override
	public void doget() {
		HttpClientBase client = new HttpClientBase(mContext);
		client.setParams(getUrl(), params, mHandler);
		client.sendGet();
	}

}
