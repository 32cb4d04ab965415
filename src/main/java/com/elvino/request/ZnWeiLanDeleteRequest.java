/*
 * Sends an id_arr value to the ZN_WEILAN_DELETE endpoint, as POST from dopost or GET from doget,
 * each through a new HttpClientBase given the URL, the parameters and the stored handler.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class ZnWeiLanDeleteRequest extends Request {

	private Handler mHandler;
	private static Context mContext;
	private Map<String, String> params = new HashMap<String, String>();

	public ZnWeiLanDeleteRequest(Context context, Handler hander,
			String id_arr) {
		mHandler = hander;
		mContext = context;
		// The whole id_arr string goes in as a single parameter value, with no splitting or
		// encoding here.
		params.put("id_arr", id_arr);
	}

	@Override
	public String getUrl() {
		return Constants.ZN_WEILAN_DELETE;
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
