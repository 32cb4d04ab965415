/*
 * Fetches from the MY_TIXING_ALL_USER endpoint by user_id, the only field. dopost or doget create
 * a new HttpClientBase per call and deliver the reply to the Handler.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class TiXingUserRequest extends Request{

	private Handler mHandler;
	/**
	 * Static, so constructing another instance changes the context this one sends with too.
	 */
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

	public TiXingUserRequest(Context context, Handler handler, String user_id){
		mHandler = handler;
		mContext = context;
		params.put("user_id", user_id);
	}
	
	public String getUrl(){
	    return Constants.MY_TIXING_ALL_USER;
	}

}
