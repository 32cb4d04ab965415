/*
 * Sends a new family's details to Constants.FAMILY_ADD. The user id, title, phone, address and
 * home address become five entries in the parameter map. dopost or doget passes that map, with the
 * URL and handler, to a new HttpClientBase.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class FamilyAddRequest extends Request {
	private static Context mContext;
	private Handler mHandler;
	private Map<String,String> params = new HashMap<String,String>();
	public  FamilyAddRequest(Context context, Handler handler,String userid,String title ,String address,String home_address,String phone){
		mHandler = handler;
       mContext = context;
       params.put("user_id", userid);
       params.put("title", title);
       // The phone argument comes last in the constructor but is stored under "tel". The HashMap
       // keeps no insertion order, so the order of these puts does not set the order of the keys.
       params.put("tel", phone);
       params.put("address", address);
       params.put("home_address", home_address);
	}
	@Override
	public String getUrl() {
		return Constants.FAMILY_ADD;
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
