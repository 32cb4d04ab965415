/*
 * Sends a user_id with a begin and end time to the ZN_MEMBER_LOCAL_LOCUS endpoint, as POST from
 * dopost or GET from doget, each through a new HttpClientBase holding the stored parameters and
 * handler.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class ZnMemberLocalLocusRequest extends Request {
	private Handler mHandler;
	/**
	 * Static, so all instances share it and the most recently constructed one sets the context
	 * every instance sends with.
	 */
	private static Context mContext;
	private Map<String, String> params = new HashMap<String, String>();

	public ZnMemberLocalLocusRequest(Context context, Handler hander,
			String user_id,String begin_time,String end_time) {
		mHandler = hander;
		mContext = context;
		params.put("user_id", user_id);
		// Only spaces are rewritten, so "a b" is stored as "a%20b"; other characters go in
		// unchanged, and a null time throws NullPointerException.
		params.put("begin_time", begin_time.replace(" ","%20"));
		params.put("end_time", end_time.replace(" ","%20"));

	}

	@Override
	public String getUrl() {
		return Constants.ZN_MEMBER_LOCAL_LOCUS;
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
