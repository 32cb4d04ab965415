/*
 * Sends an edit to the ZN_WEILAN_EDIT endpoint, either as a full record or as just an id and
 * condition, as POST from dopost or GET from doget through a new HttpClientBase each time.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;
import com.elvino.util.LogDebug;

import java.util.HashMap;
import java.util.Map;

public class ZnWeiLanEditRequest extends Request {

	private Handler mHandler;
	private static Context mContext;
	private Map<String, String> params = new HashMap<String, String>();

	/**
	 * Full edit: both coordinates are turned to text with String.valueOf, so 116.4 is sent as
	 * "116.4", and the finished map is logged under the tag fence_edit while LogDebug.debugSwitch
	 * is true.
	 */
	public ZnWeiLanEditRequest(Context context, Handler hander, String user_id,
			String id, String name, double x, double y, String radius,
			String condition) {
		mHandler = hander;
		mContext = context;
		params.put("user_id", user_id);
		params.put("id", id);
		params.put("name", name);
		params.put("radius", radius);
		params.put("x", String.valueOf(x));
		params.put("y", String.valueOf(y));
		params.put("condition", condition);
		LogDebug.e("fence_edit",params.toString());
	}

	/**
	 * Short form: only id and condition are sent, both to the same endpoint, and nothing is
	 * logged.
	 */
	public ZnWeiLanEditRequest(Context context, Handler hander, String id,
			String condition) {
		mHandler = hander;
		mContext = context;
		params.put("id", id);
		params.put("condition", condition);
	}

	@Override
	public String getUrl() {
		return Constants.ZN_WEILAN_EDIT;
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
