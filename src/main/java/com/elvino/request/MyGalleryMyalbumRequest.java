/*
 * Sends a user_id to Constants.MY_GALLERY_MYALBUM, by POST or GET. Each send builds its own
 * HttpClientBase and gives it the URL, the one-entry map and the handler.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe 	请求 我的相册
 */

public class MyGalleryMyalbumRequest extends Request{
	private Handler mHandler;
	private static Context mContext;
	/**
	 * Filled once in the constructor and never cleared, so repeated dopost or doget calls send the
	 * same parameters.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	public MyGalleryMyalbumRequest(Context context,Handler handler,
			String user_id
			) {
	    mHandler = handler;
	    mContext = context;
	    
		params.put("user_id", user_id);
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
		return Constants.MY_GALLERY_MYALBUM;
	}
}
