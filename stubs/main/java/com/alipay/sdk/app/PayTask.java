package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay payment SDK's PayTask (billing can't be had here). It answers in the
 * "resultStatus={..};memo={..};result={..}" form, unpaid (6001, cancelled) unless a test sets
 * another status.
 */
public class PayTask {
	private static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/**
	 * For tests only: the status the next payments answer, e.g. "9000" for paid.
	 */
	public static void setResultStatus(String status) {
		resultStatus = status;
	}

	public String pay(String payData) {
		return "resultStatus={" + resultStatus + "};memo={stand-in};result={" + payData + "}";
	}
}
