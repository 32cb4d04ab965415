/*
 * Edits a user record. The constructor sends the id plus every entry of a caller-supplied map to
 * the UserEdit endpoint, logging each pair, and dopost or doget pass the map to HttpClientBase
 * with replies on the Handler.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;
import com.elvino.util.LogDebug;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class SetUserRequest extends Request{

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

	public SetUserRequest(Context context, Handler handler,String id, HashMap<String, String> value){
		// only the fields of this edit are sent
		params.clear();
		mHandler = handler;
		mContext = context;
		// id is put first, so a key "id" inside value replaces it because HashMap.put overwrites;
		// for example, value {id: 7} sends id 7.
		params.put("id", id);
		// A null value map throws here; an empty one sends only id.
		Set<Entry<String, String>> ss = value.entrySet();
		Iterator<Entry<String, String>> i = ss.iterator();
		while(i.hasNext()){
			Entry<String, String>m  = i.next();
			LogDebug.e("SetUserRequest", m.getKey() + ":" + m.getValue());
			params.put(m.getKey(), m.getValue());
		}
	}
	
	public String getUrl(){
	    return Constants.UserEdit;
	}

}
