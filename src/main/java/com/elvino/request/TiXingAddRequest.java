/*
 * Adds an entry at the MY_TIXING_ADD endpoint with the creator's user_id, a target_user_id_arr
 * string, content and alert_time. dopost or doget send these through HttpClientBase and report
 * back via the Handler.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class TiXingAddRequest extends Request{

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

	public TiXingAddRequest(Context context, Handler handler, String user_id, String target_user_id_arr, String content, String alert_time){
		mHandler = handler;
		mContext = context;
		params.put("user_id", user_id);
		// The target list travels as one string and is taken as given, with no splitting or
		// joining here, so the caller decides its format.
		params.put("target_user_id_arr", target_user_id_arr);
		params.put("content", content);
		params.put("alert_time", alert_time);
	}
	
	public String getUrl(){
	    return Constants.MY_TIXING_ADD;
	}

}
