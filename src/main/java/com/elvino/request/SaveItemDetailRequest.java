/*
 * Saves one report item value. The constructor puts report_id, unit_type, record_id, item_id,
 * item_value and add_time into a map, and dopost or doget send that map to the
 * HEALTH_SAVE_ITEM_DETAIL endpoint via HttpClientBase, replying through the Handler.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class SaveItemDetailRequest extends Request{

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
	 * All six strings are stored as given, so a null argument becomes a null map value. params is
	 * filled only here, so later sends repeat the same fields.
	 */
	public SaveItemDetailRequest(Context context, Handler handler, String report_id, String unit_type, String record_id, String item_id, String item_value, String add_time){
		mHandler = handler;
		mContext = context;
		params.put("report_id", report_id);
		params.put("unit_type", unit_type);
		params.put("record_id", record_id);
		params.put("item_id", item_id);
		params.put("item_value", item_value);
		params.put("add_time", add_time);
	}
	
	public String getUrl(){
	    return Constants.HEALTH_SAVE_ITEM_DETAIL;
	}

}
