/*
 * Builds one request carrying a client id and sends it to the URL held in
 * Constants.DEVICE_GET_STATE. The constructor fills the parameter map once. dopost and doget each
 * hand that map, the URL and the handler to a new HttpClientBase, then send by POST or GET.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class DeviceGetStateRequest extends Request {
	private static Context mContext;
	private Handler mHandler;
	private Map<String,String> params = new HashMap<String,String>();
	public  DeviceGetStateRequest(Context context, Handler handler,String clientid){
		mHandler = handler;
       mContext = context;
       // The clientid argument goes out under the key "imei".
       params.put("imei", clientid);
	}
	@Override
	public String getUrl() {
		return Constants.DEVICE_GET_STATE;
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
