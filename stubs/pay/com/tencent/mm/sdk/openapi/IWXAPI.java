package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK's API handle (billing, which can't be had here): the members the
 * app calls.
 */
public interface IWXAPI {
	int getWXAppSupportAPI();

	boolean sendReq(PayReq req);

	void unregisterApp();
}
