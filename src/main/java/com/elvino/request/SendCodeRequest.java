/*
 * Requests a code for a phone number from the SendCode endpoint. The two constructors differ only
 * in whether an act field is added, and dopost or doget send the resulting map via HttpClientBase,
 * with the reply on the Handler.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class SendCodeRequest extends Request{

	private Handler mHandler;
	private static Context mContext;
	private Map<String, String> params = new HashMap<String, String>();

	@Override
    public void dopost(){
		
	    HttpClientBase mHttpClientBase = new HttpClientBase(mContext);
	    mHttpClientBase.setParams(getUrl(), params, mHandler);
	    mHttpClientBase.sendPost();
    }

	@Override
    public void doget(){
		 HttpClientBase mHttpClientBase = new HttpClientBase(mContext);
		 mHttpClientBase.setParams(getUrl(), params, mHandler);
		 mHttpClientBase.sendGet();
    }

	@Override
    public void doRequest(){
    }

	/**
	 * Sends phone as the only field.
	 */
	public SendCodeRequest(Context context, Handler handler, String phone){
		params.clear();
		mHandler = handler;
		mContext = context;
		params.put("phone", phone);
	}
	
	/**
	 * Adds act with the fixed value register alongside phone, so the server receives two fields
	 * instead of one.
	 */
	public SendCodeRequest(Context context, Handler handler, String phone, String type){
		params.clear();
		mHandler = handler;
		mContext = context;
		params.put("phone", phone);
		params.put("act", "register");
	}
	public String getUrl(){
	    return Constants.SendCode;
	}

}
