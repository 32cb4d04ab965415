/*
 * Sends user_id, alias, phone and imei to Constants.DEVICE_ADD. The four values are fixed at
 * construction. dopost sends them by POST and doget by GET, each through a new HttpClientBase
 * built from the static context and given the stored handler.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class DeviceAddRequest extends Request{
	private Map<String, String> params = new HashMap<String, String>();
	private Handler mHandler;
	private static Context mContext;
	
	public DeviceAddRequest(Context context,Handler handler,String userid,
			String alias,String imei,String phone){
		this.mHandler = handler;
		this.mContext = context;
		// The userid argument is sent under the key user_id.
		params.put("user_id", userid);
		params.put("alias", alias);
		params.put("phone", phone);
		params.put("imei", imei);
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
		return Constants.DEVICE_ADD;
	}

	@Override
	public void doget() {
		HttpClientBase client = new HttpClientBase(mContext);
		client.setParams(getUrl(), params, mHandler);
		client.sendGet();
	}

}
