/*
 * Reports a position for a user to the ZN_ADD_ADDRESS endpoint: user_id and the x and y
 * coordinates go into the map, and dopost or doget send it via HttpClientBase, with replies on the
 * Handler.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class ZnAddPositionRequest extends Request{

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

	public ZnAddPositionRequest(Context context, Handler handler, String user_id, double x, double y){
		mHandler = handler;
		mContext = context;
		params.put("user_id", user_id);
		// String.valueOf gives Java's double text, so 39.9 becomes "39.9" but 0.00001 becomes
		// "1.0E-5"; very small or very large values are sent in exponent form.
		params.put("x", String.valueOf(x));
		params.put("y", String.valueOf(y));
	}
	
	public String getUrl(){
	    return Constants.ZN_ADD_ADDRESS;
	}

}
