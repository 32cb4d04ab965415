/*
 * Sends report_id and report_type to Constants.HEALTH_T_ITEM_LIST, and adds unit_id only when a
 * type is given. The map is fixed in the constructor. Every dopost or doget call therefore sends
 * the same two or three entries through a new HttpClientBase.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class GetItemListRequest extends Request {

    private static Context mContext;

    private Handler mHandler;

    private Map<String, String> params = new HashMap<String, String>();

    public GetItemListRequest(Context context, Handler handler, String report_id,
            String report_type, String type) {
        mHandler = handler;
        mContext = context;
        params.put("report_id", report_id);
        params.put("report_type", report_type);
        // TextUtils.isEmpty is true for both null and "", so either one leaves unit_id out. For
        // example, type "5" sends unit_id=5 alongside the two report keys, while type null sends
        // only the two report keys.
        if (!TextUtils.isEmpty(type)) {
            params.put("unit_id", type);
        } else {
            // no unit filter without a type
            params.remove("unit_id");
        }

    }

    @Override
    public String getUrl() {
        return Constants.HEALTH_T_ITEM_LIST;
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
