/*
 * Deletes one entry by id at the MY_TIXING_DELETE endpoint. The constructor sets id as the only
 * field, and dopost or doget send it through HttpClientBase, with the reply on the Handler.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class TiXingDeleteRequest extends Request{

	private Handler mHandler;
	/**
	 * Static and overwritten by each constructor, so every instance uses the latest context passed
	 * in.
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

	public TiXingDeleteRequest(Context context, Handler handler, String id){
		mHandler = handler;
		mContext = context;
		params.put("id", id);
	}
	
	public String getUrl(){
	    return Constants.MY_TIXING_DELETE;
	}

}
