/*
 * Sends a record id and a date range, keyed "record_id", "start_date" and "end_date", to
 * Constants.HEALTH_HOME_PAGE_DRUG_LIST. The dates are passed on as the strings given, with no
 * parsing and no check that start comes before end. dopost or doget sends the map through a new
 * HttpClientBase.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class GetDrugListRequest extends Request {

    private static Context mContext;

    private Handler mHandler;

    private Map<String, String> params = new HashMap<String, String>();

    public GetDrugListRequest(Context context, Handler handler, String record_id,
            String start_date, String end_date) {
        mHandler = handler;
        mContext = context;
        params.put("record_id", record_id);
        // Both dates go in as given, so an empty string is still sent as an empty value.
        // GetItemListRequest, by contrast, leaves out its unit_id key when the value is empty.
        params.put("start_date", start_date);
        params.put("end_date", end_date);
    }

    @Override
    public String getUrl() {
        return Constants.HEALTH_HOME_PAGE_DRUG_LIST;
    }

    @Override
    public void dopost() {
        HttpClientBase httpClientBase = new HttpClientBase(mContext);
        httpClientBase.setParams(getUrl(), params, mHandler);
        httpClientBase.sendPost();
    }

    @Override
    public void doget() {
        HttpClientBase httpClientBase = new HttpClientBase(mContext);
        httpClientBase.setParams(getUrl(), params, mHandler);
        httpClientBase.sendGet();
    }

    @Override
    public void doRequest() {

    }

}
