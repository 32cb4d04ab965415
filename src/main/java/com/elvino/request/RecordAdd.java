/*
 * Sends a new record's user_id and six profile fields to Constants.HOME_RECORD_ADD, by POST or
 * GET. Each send creates a HttpClientBase and passes it the URL, the parameter map and the
 * handler.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe 	添加记录
 */

public class RecordAdd extends Request {

	private Handler mHandler;
	private static Context mContext;
	private Map<String, String> params = new HashMap<String, String>();

	public RecordAdd(Context context, Handler handler, String user_id,
			String name, String sex, String birthday, String stature,
			String blood_type, String medical_history) {
		mHandler = handler;
		mContext = context;
		// All seven keys are put unconditionally, so a null argument still appears as a key with a
		// null value rather than being left out.
		params.put("user_id", user_id);
		params.put("name", name);
		params.put("sex", sex);
		params.put("birthday", birthday);
		params.put("stature", stature);
		params.put("blood_type", blood_type);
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
		return Constants.HOME_RECORD_ADD;
	}
}
