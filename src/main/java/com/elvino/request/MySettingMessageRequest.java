/*
 * Sends a user id to Constants.MY_SETTING_MESSAGE, by POST or GET. Each send uses a fresh
 * HttpClientBase holding the URL, the map and the handler.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe 	获取消息列表
 */
public class MySettingMessageRequest extends Request{
	private Handler mHandler;
	private static Context mContext;
	private Map<String, String> params = new HashMap<String, String>();

	public MySettingMessageRequest(Context context,Handler handler,
			String userid
			) {
	    mHandler = handler;
	    mContext = context;
	    
		// The argument is named userid but is sent under user_id, the same key several other
		// requests here use.
		params.put("user_id", userid);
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
		return Constants.MY_SETTING_MESSAGE;
	}
}
