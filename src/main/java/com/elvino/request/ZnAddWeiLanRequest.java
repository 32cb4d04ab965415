/*
 * Creates an entry at the ZN_ADD_WEILAN endpoint. The owner is identified by user_id or by the
 * member's device id, then family_id, name, radius, coordinates and condition are added. dopost or
 * doget send the map through HttpClientBase, with replies on the Handler.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.FamilyEntity.MemberInfo;
import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class ZnAddWeiLanRequest extends Request{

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

	public ZnAddWeiLanRequest(Context context, Handler handler, String user_id, String family_id, String name, double x, double y, String radius, String condition, MemberInfo ret){
		// user_id and device_id exclude each other
		params.clear();
		mHandler = handler;
		mContext = context;
		// A member whose type is "3" is sent as device_id from ret.getId(), and user_id is
		// dropped; any other type sends user_id. ret and ret.type must be non-null or this line
		// throws.
		if(!ret.type.equals("3")){
			params.put("user_id", user_id);
		}else{
			params.put("device_id", ret.getId());
		}
		params.put("family_id", family_id);
		params.put("name", name);
		params.put("radius", radius);
		// Coordinates become text via String.valueOf, so 116.4 gives "116.4".
		params.put("x", String.valueOf(x));
		params.put("y", String.valueOf(y));
		params.put("condition", condition);
	}
	
	public String getUrl(){
	    return Constants.ZN_ADD_WEILAN;
	}

}
