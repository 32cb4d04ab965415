/*
 * Sends a family_id plus either a user_id or a device_id to the ZN_WEILAN_LIST endpoint, as POST
 * from dopost or GET from doget through a new HttpClientBase each call.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class ZnWeiLanListRequest extends Request {

	private Handler mHandler;
	private static Context mContext;
	private Map<String, String> params = new HashMap<String, String>();

	public ZnWeiLanListRequest(Context context, Handler hander,
			String user_id, String family_id) {
		mHandler = hander;
		mContext = context;

		params.put("user_id", user_id);
		params.put("family_id", family_id);

	}

	/**
	 * The value passed as user_id is stored under the key device_id; the device argument is not
	 * put in the map, so the fifth parameter only selects this constructor over the two-key one.
	 */
	public ZnWeiLanListRequest(Context context, Handler hander,
			String user_id, String family_id,String device) {
		mHandler = hander;
		mContext = context;
		params.clear();
		params.put("device_id", user_id);
		params.put("family_id", family_id);

	}

	@Override
	public String getUrl() {
		return Constants.ZN_WEILAN_LIST;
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
