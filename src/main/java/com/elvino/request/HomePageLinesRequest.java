/*
 * Builds a query over a record and a report for a date range and sends it to
 * Constants.HEALTH_HOME_PAGE_LINES, by POST or GET. The handler is passed on to HttpClientBase
 * together with the URL and the parameters.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe 	健康
 */
public class HomePageLinesRequest extends Request{
	private Handler mHandler;
	private static Context mContext;
	private Map<String, String> params = new HashMap<String, String>();

	public HomePageLinesRequest(Context context,Handler handler,
			String record_id,
			String report_id,
			String type,
			String item_id,
			String start_date,
			String end_date) {
	    mHandler = handler;
	    mContext = context;
	    
		params.put("record_id", record_id);
		params.put("report_id", report_id);
		params.put("type", type);
		// item_id is optional: when it is null or of zero length, the key is left out of the map
		// entirely. The other five keys are always put, even when their values are null.
		if(!TextUtils.isEmpty(item_id)){
			params.put("item_id", item_id);
		}
		params.put("start_date", start_date);
		params.put("end_date", end_date);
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
		return Constants.HEALTH_HOME_PAGE_LINES;
	}
}
