/*
 * Sends a type, a record_id and a start and end range to Constants.HEALTH_REPORT_LIST_BY_TYPE, by
 * POST or GET. Each send uses a new HttpClientBase given the URL, the parameters and the handler.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe 	获取健康报告
 */

public class ReportListByTypeRequest extends Request{
	private Handler mHandler;
	private static Context mContext;
	private Map<String, String> params = new HashMap<String, String>();

	public ReportListByTypeRequest(Context context,Handler handler,
			String type,
			String record_id,
			String start,
			String end
			) {
	    mHandler = handler;
	    mContext = context;
	    
		params.put("type", type);
		params.put("record_id", record_id);
		// The range goes out under start and end, not the start_date and end_date keys that
		// HomePageLinesRequest uses.
		params.put("start", start);
		params.put("end", end);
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
		return Constants.HEALTH_REPORT_LIST_BY_TYPE;
	}
}
