/*
 * Sends the user id under "user_id" to Constants.DEVICE_LIST, by POST through dopost or by GET
 * through doget. Both paths build a fresh HttpClientBase on each call, so calling either method
 * twice sends the same parameters again.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class DeviceListRequest extends Request {

    /**
     * Static, so every instance of this class shares one context, and the most recent constructor
     * call sets the one all of them send with.
     */
    private static Context mContext;

    private Handler mHandler;

    private Map<String, String> params = new HashMap<String, String>();

    public DeviceListRequest(Context context, Handler handler, String userid) {
        mHandler = handler;
        mContext = context;
        params.put("user_id", userid);
    }

    @Override
    public String getUrl() {
        return Constants.DEVICE_LIST;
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
