/*
 * Sends a family id and a device id, keyed "family_id" and "device_id", to
 * Constants.FAMILY_ADD_DEVICE. The constructor only records the context, the handler and the two
 * parameters. Nothing is sent until dopost or doget runs.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class FamilyDeviceAddRequest extends Request {
	/**
	 * Static, so it is shared across instances, and a later instance's constructor replaces it for
	 * every earlier instance too.
	 */
	private static Context mContext;
	private Handler mHandler;
	private Map<String,String> params = new HashMap<String,String>();
	public  FamilyDeviceAddRequest(Context context, Handler handler,String family_id,String device_id){
		mHandler = handler;
		mContext = context;
		params.put("family_id", family_id);
		params.put("device_id", device_id);
	}
	@Override
	public String getUrl() {
		return Constants.FAMILY_ADD_DEVICE;
	}
	
	@Override
	public void dopost() {
		HttpClientBase httpClientBase = new HttpClientBase(mContext);
      httpClientBase.setParams(getUrl(), params,mHandler);	
      httpClientBase.sendPost();
	}

	@Override
	public void doget() {
		HttpClientBase httpClientBase = new HttpClientBase(mContext);
      httpClientBase.setParams(getUrl(), params ,mHandler);	
      httpClientBase.sendGet();
	}

	@Override
	public void doRequest() {
	}

}
