/*
 * Posts a new entry to the MY_WENHOU_ADD endpoint. The constructor maps user_id, target_family_id,
 * content and regard_time and logs the map, and dopost or doget send it through HttpClientBase
 * with replies going to the Handler.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;
import com.elvino.util.LogDebug;

import java.util.HashMap;
import java.util.Map;

public class SendWenHouRequest extends Request{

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

	public SendWenHouRequest(Context context, Handler handler, String user_id, String target_family_id, String content, String regard_time){
		mHandler = handler;
		mContext = context;
		params.put("user_id", user_id);
		params.put("target_family_id", target_family_id);
		params.put("content", content);
		params.put("regard_time", regard_time);
		// Logs the whole parameter map, content included, once per construction; HashMap gives no
		// fixed field order in the logged text.
		LogDebug.e("SendWenHouRequest", params.toString());
	}
	
	public String getUrl(){
	    return Constants.MY_WENHOU_ADD;
	}

}
