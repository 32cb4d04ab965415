/*
 * Saves one daily health record to Constants.HEALTH_DAILY_SAVE. The constructor copies up to
 * fourteen optional fields into the params map, skipping any that are null or empty, so only
 * fields the caller filled in are sent. dopost or doget then builds a new HttpClientBase from the
 * static context and sends the map by POST or GET with the handler. doRequest does nothing.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class DailySaveRequest extends Request {
    private Map<String, String> params = new HashMap<String, String>();
    private Handler mHandler;
    private static Context mContext;

    public DailySaveRequest(Context context, Handler handler, String record_id, String report_id, String unit_type, String add_time, String sport, String sport_time, String breakfast, String lunch, String dinner, String drug_name, String consumption_day, String consumption_times,
                            String drug_start_time, String drug_end_time) {
        this.mHandler = handler;
        this.mContext = context;
        // TextUtils.isEmpty is true for both null and "". For example, passing sport = "" and
        // lunch = null leaves both keys out of the request. If every field is empty, the map stays
        // empty and the send carries no parameters.
        if (!TextUtils.isEmpty(record_id)) {
            params.put("record_id", record_id);
        }
        if (!TextUtils.isEmpty(report_id)) {
            params.put("report_id", report_id);
        }
        // unit_type is the only field sent under a different key, type.
        if (!TextUtils.isEmpty(unit_type)) {
            params.put("type", unit_type);
        }
        if (!TextUtils.isEmpty(add_time)) {
            params.put("add_time", add_time);
        }
        if (!TextUtils.isEmpty(sport)) {
            params.put("sport", sport);
        }
        if (!TextUtils.isEmpty(sport_time)) {
            params.put("sport_time", sport_time);
        }
        if (!TextUtils.isEmpty(breakfast)) {
            params.put("breakfast", breakfast);
        }
        if (!TextUtils.isEmpty(lunch)) {
            params.put("lunch", lunch);
        }
        if (!TextUtils.isEmpty(dinner)) {
            params.put("dinner", dinner);
        }
        if (!TextUtils.isEmpty(drug_name)) {
            params.put("drug_name", drug_name);
        }
        if (!TextUtils.isEmpty(consumption_day)) {
            params.put("consumption_day", consumption_day);
        }
        if (!TextUtils.isEmpty(consumption_times)) {
            params.put("consumption_times", consumption_times);
        }
        if (!TextUtils.isEmpty(drug_start_time)) {
            params.put("drug_start_time", drug_start_time);
        }
        if (!TextUtils.isEmpty(drug_end_time)) {
            params.put("drug_end_time", drug_end_time);
        }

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
    public String getUrl() {
        return Constants.HEALTH_DAILY_SAVE;
    }

    @Override
    public void doget() {
        HttpClientBase client = new HttpClientBase(mContext);
        client.setParams(getUrl(), params, mHandler);
        client.sendGet();
    }

}
