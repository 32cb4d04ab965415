/*
 * Sends five values to Constants.FAMILY_EDIT_MEMBER, each under its own key: the family id, the
 * acting user id, the member id, an alias and a relation. The constructor stores them once. dopost
 * or doget sends them through a new HttpClientBase by POST or GET.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class FamilyEditMemberRequest extends Request {
	private static Context mContext;
	private Handler mHandler;
	private Map<String,String> params = new HashMap<String,String>();
	public  FamilyEditMemberRequest(Context context, Handler handler,String family_id,String user_id, String member_id , String alias,String relation){
		mHandler = handler;
		mContext = context;
		params.put("family_id", family_id);
		// user_id and member_id are separate keys, so passing the same id for both still yields
		// two entries.
		params.put("user_id", user_id);
		params.put("member_id", member_id);
		params.put("alias", alias);
		params.put("relation", relation);
	}
	@Override
	public String getUrl() {
		return Constants.FAMILY_EDIT_MEMBER;
	}

	
	@Override
	public void dopost() {
		HttpClientBase httpClientBase = new HttpClientBase(mContext);
      httpClientBase.setParams(getUrl(), params,mHandler);	
      httpClientBase.sendPost();
	}

	@Override
	public void doget() {
		HttpClientBase httpClientBase = new HttpClientBase(mContext);
      httpClientBase.setParams(getUrl(), params ,mHandler);	
      httpClientBase.sendGet();
	}

	@Override
	public void doRequest() {
		
	}

}
