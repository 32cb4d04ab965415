/*
 * Builds a request carrying a family_id and an optional type, and sends it to the
 * ZN_MEMBER_LOCAL_LIST endpoint as POST from dopost or GET from doget. Each send makes a new
 * HttpClientBase from the URL, the parameter map and the handler given at construction.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class ZnMemberLocalListRequest extends Request {

	private Handler mHandler;
	private static Context mContext;
	private Map<String, String> params = new HashMap<String, String>();

	public ZnMemberLocalListRequest(Context context, Handler hander, 
									String family_id,String ctype) {
		mHandler = hander;
		mContext = context;
		params.clear();
		params.put("family_id", family_id);
		// The type key is left out entirely when ctype is empty; a null ctype throws
		// NullPointerException at this check.
		if(!ctype.equals("")){
		params.put("type", ctype);
		}
	}

	@Override
	public String getUrl() {
		return Constants.ZN_MEMBER_LOCAL_LIST;
	}

	@Override
	public void dopost() {
		HttpClientBase httpClient = new HttpClientBase(mContext);
		httpClient.setParams(getUrl(), params, mHandler);
		httpClient.sendPost();
	}

	@Override
	public void doRequest() {
	}

	@Override
	public void doget() {
		HttpClientBase httpClient = new HttpClientBase(mContext);
		httpClient.setParams(getUrl(), params, mHandler);
		httpClient.sendGet();
	}

}
