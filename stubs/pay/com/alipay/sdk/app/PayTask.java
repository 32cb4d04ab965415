package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's payment call, a billing service that can't be had here. It
 * answers every payment as not paid: the result string of a payment the user cancelled.
 */
public class PayTask {
	public PayTask(Activity activity) {
	}

	/** Always unpaid: resultStatus 6001 (cancelled by the user). */
	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
