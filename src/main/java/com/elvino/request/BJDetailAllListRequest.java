/*
 * Asks Constants.BJ_GOODS_ALL_LIST for one category id together with one address id. The
 * constructor stores both ids. dopost and doget each build a fresh HttpClientBase, pass it the
 * URL, params and handler, and send as POST or GET.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class BJDetailAllListRequest extends Request{
	private Map<String, String> params = new HashMap<String, String>();
	private Handler mHandler;
	private static Context mContext;
	
	public BJDetailAllListRequest(Context context,Handler handler,String id,
			String addressid){
		this.mHandler = handler;
		this.mContext = context;
		// The id argument goes out under the key category_id, and addressid under address_id.
		params.put("category_id", id);
		params.put("address_id", addressid);
	}
	
	@Override
	public void doRequest() {
	}
	
	@Override
	public void dopost() {
		HttpClientBase client = new HttpClientBase(mContext);
		client.setParams(getUrl(), params, mHandler);
		client.sendPost();
	}
	
	@Override
	public void doget() {
		HttpClientBase client = new HttpClientBase(mContext);
		client.setParams(getUrl(), params, mHandler);
		client.sendGet();
	}

	@Override
	public String getUrl() {
		return Constants.BJ_GOODS_ALL_LIST;
	}

}
