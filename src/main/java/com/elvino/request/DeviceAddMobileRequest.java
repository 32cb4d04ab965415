/*
 * Sends a device's alias and four phone numbers to Constants.DEVICE_ADD_EDIT. The constructor
 * packs the four phones into one JSON array string with Gson and stores it under mobile_arr,
 * beside device_id and alias. dopost or doget then sends the map through a new HttpClientBase as a
 * POST or GET.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeviceAddMobileRequest extends Request{
	private Map<String, String> params = new HashMap<String, String>();
	private Handler mHandler;
	private static Context mContext;
	private ArrayList<String> mData=new ArrayList<String>();
	
	public DeviceAddMobileRequest(Context context,Handler handler,String device_id,
			String phone1,String phone2,String phone3,String phone4,String alias){
		this.mHandler = handler;
		this.mContext = context;
		// Order is kept, so phone1 to phone4 given as "a", "b", "c", "d" become ["a","b","c","d"].
		// mobile_arr holds that as a single string because params maps String to String.
		mData.add(phone1);
		mData.add(phone2);
		mData.add(phone3);
		mData.add(phone4);
		Gson gson = new Gson();
		String result = gson.toJson(mData);
		params.put("device_id", device_id);
		params.put("alias", alias);
		params.put("mobile_arr",result);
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
		return Constants.DEVICE_ADD_EDIT;
	}

	@Override
	public void doget() {
		HttpClientBase client = new HttpClientBase(mContext);
		client.setParams(getUrl(), params, mHandler);
		client.sendGet();
	}
	
	class addDevice{
		public String device_id;
		public ArrayList<String> mobile_arr;
	}

}
