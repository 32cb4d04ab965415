package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK's factory. The handle it makes reports a WeChat that supports
 * payment and takes the request, but no payment ever happens: it answers unpaid, so the app's
 * "wechat_pay_ok" broadcast never comes.
 */
public class WXAPIFactory {
	/** The first WeChat API level that supports payment. */
	private static final int PAY_SUPPORTED = 570425345;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public int getWXAppSupportAPI() {
				return PAY_SUPPORTED;
			}

			@Override
			public boolean sendReq(PayReq req) {
				return true;
			}

			@Override
			public void unregisterApp() {
			}
		};
	}
}
