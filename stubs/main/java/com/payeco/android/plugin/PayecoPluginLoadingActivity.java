package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Stand-in for the Payeco UnionPay plug-in screen (billing can't be had here). It sends the
 * "Broadcast" action with an "upPay.Rsp" JSON and closes: unpaid (W101, cancelled) unless a test
 * sets another answer.
 */
public class PayecoPluginLoadingActivity extends Activity {
	private static String respCode = "W101";

	/**
	 * For tests only: the respCode the next payments answer, e.g. "0000" for paid.
	 */
	public static void setRespCode(String code) {
		respCode = code;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			JSONObject rsp = new JSONObject();
			rsp.put("respCode", respCode);
			rsp.put("respDesc", "0000".equals(respCode) ? "paid" : "cancelled");
			sendBroadcast(new Intent(getIntent().getStringExtra("Broadcast")).putExtra("upPay.Rsp", rsp.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}
}
