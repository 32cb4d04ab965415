/*
 * Sends an edit of an existing record to Constants.HEALTH_RECORD_UPDATE: the user and record ids
 * plus stature, blood type and medical history. It sends by POST or GET through a new
 * HttpClientBase given the URL, the parameters and the handler.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe 	编辑记录
 */

public class RecordUpdata extends Request {
	private Handler mHandler;
	private static Context mContext;
	private Map<String, String> params = new HashMap<String, String>();

	public RecordUpdata(Context context, Handler handler, String userId,
			String recordId, String heightString, String bloodtypeString,
			String medical_history) {
		mHandler = handler;
		mContext = context;
		params.put("user_id", userId);
		params.put("record_id", recordId);
		// heightString is sent as stature and bloodtypeString as blood_type, the same keys
		// RecordAdd uses. Name, sex and birthday are not sent.
		params.put("stature", heightString);
		params.put("blood_type", bloodtypeString);
		params.put("medical_history", medical_history);
	}

	@Override
	public void doRequest() {

	}

	@Override
	public void dopost() {
		HttpClientBase httpclient = new HttpClientBase(mContext);
		httpclient.setParams(getUrl(), params, mHandler);
		httpclient.sendPost();
	}

	@Override
	public void doget() {
		HttpClientBase httpclient = new HttpClientBase(mContext);
		httpclient.setParams(getUrl(), params, mHandler);
		httpclient.sendGet();
	}

	@Override
	public String getUrl() {
		return Constants.HEALTH_RECORD_UPDATE;
	}

}
