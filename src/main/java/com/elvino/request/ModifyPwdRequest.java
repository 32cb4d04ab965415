/*
 * Sends a password change for a phone number to Constants.UserModifyPwd, by POST or GET. Each send
 * goes through a fresh HttpClientBase given the URL, the parameters and the handler.
 */
package com.elvino.request;

import android.content.Context;
import android.os.Handler;

import com.elvino.util.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe 	修改密码
 */
public class ModifyPwdRequest extends Request{
	private Handler mHandler;
	private static Context mContext;
	private Map<String, String> params = new HashMap<String, String>();

	public ModifyPwdRequest(Context context,Handler handler,
			String phone,
			String pwd,
			String newPwd) {
	    mHandler = handler;
	    mContext = context;
	    
		params.put("phone", phone);
		params.put("old_pwd", pwd);
		// newPwd is put under both pwd and repwd, so the two always carry the same value. The pwd
		// argument is sent as old_pwd.
		params.put("pwd", newPwd);
		params.put("repwd", newPwd);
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
		return Constants.UserModifyPwd;
	}
}
