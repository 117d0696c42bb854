/*
 * Runs one payment through the Payeco plugin. onCreate reads the target and amount, registers a
 * receiver for the pay-end broadcast, and queues MSG_PREPARE_PAY on the worker thread. That step
 * requests an order from the server and hands the result to the UI thread, which starts the plugin
 * with the returned pay data. The plugin's JSON reply comes back through the receiver into
 * handleNotifyResult: a cancel or a failure finishes the activity at once, while a success first
 * queries the coin balance in the background. outOrderId is shared across these steps, and every
 * exit goes through finishWithResult.
 */
package com.zenlanor.pay.union;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;

import com.zenlanor.account.UserSession;
import com.zenlanor.framework.base.BaseWorkerFragmentActivity;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.request.CoinQueryRequest;
import com.zenlanor.sdk.request.CoinQueryRequest.CoinQueryResult;
import com.zenlanor.sdk.request.PayOrderClient;
import com.zenlanor.sdk.request.PayOrderClient.OrderResult;
import com.zenlanor.sdk.request2.PayCancelReport;
import com.zenlanor.sdk.request2.PayFailReport;
import com.zenlanor.sdk.request2.RequestExecutor;
import com.zenlanor.sdk.stats.PayRecordCache;
import com.zenlanor.sdk.util.DeviceInfo;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionPayActivity extends BaseWorkerFragmentActivity {

	/**
	 * Codes 0x20 to 0x22 are handled in handleUiMessage. The worker thread posts them so that
	 * dialogs and activity starts happen on the UI thread.
	 */
	private final int MSG_SHOW_PROGRESS = 0x20;
	private final int MSG_PAY_REQUEST_DONE = 0x21;
	
	private final int MSG_QUERY_DONE = 0x22;
	
	/**
	 * Codes 0x10 and 0x11 run on the worker thread in handleBackgroundMessage, where the blocking
	 * network calls are made.
	 */
	private final int MSG_PREPARE_PAY = 0x10;
	
	private final int MSG_QUERY_ORDER = 0x11;
	
	
	/**
	 * Both values come from intent extras in onCreate. A value of -1 marks a missing extra and
	 * ends the activity at once.
	 */
	private int payTarget;
	private int money;
	private Activity activity;

	private ProgressDialog progressDialog;
	
	private BroadcastReceiver payEndReceiver;
	
	/**
	 * Written by the MSG_PREPARE_PAY step and read by finishWithResult. It is still null if the
	 * activity finishes from onCreate before any order is prepared.
	 */
	private String outOrderId;
	
	// result: 1 success, 2 failed, 3 cancelled
	private void finishWithResult(int result, String msg, int coins) {
		// Only a success records the order id in the local pay cache. A failure or a cancel sends
		// a report instead, and a success sends no report.
		if (result == 1) {
			PayRecordCache.getInstance().appendPayRecord(outOrderId);
		}
		if (result == 2) {
			RequestExecutor.execute(new PayFailReport());
		} else if (result == 3) {
			RequestExecutor.execute(new PayCancelReport());
		}
		// Every outcome, success included, is returned with RESULT_OK, so callers tell outcomes
		// apart by pay_result. For example, a cancel returns pay_result 3 and pay_coin_num -1.
		Intent data = new Intent();
		data.putExtra("pay_result", result);
		data.putExtra("pay_msg", msg);
		data.putExtra("pay_outorderid", outOrderId);
		data.putExtra("pay_target", payTarget);
		data.putExtra("pay_money", money);
		//交易成功时候返回获得的游戏币数,其它状态都不用，直接传-1即可
		data.putExtra("pay_coin_num", coins);
		setResult(RESULT_OK, data);
		finish();
	}
	
	/**
	 * Parses the JSON string the plugin broadcasts back. Absent keys stay empty strings, so a
	 * reply without respCode takes the failure branch with an empty message.
	 */
	private void handleNotifyResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			
			String respCode = "";
			String respDesc = "";
			String orderId = "";
			String amount = "";
			String payTime = "";
			String status = "";
			
			if (json.has("respCode")) {
				respCode = json.getString("respCode");
			}
			if (json.has("respDesc")) {
				respDesc = json.getString("respDesc");
			}
			if (json.has("OrderId")) {
				orderId = json.getString("OrderId");
			}
			if (json.has("Amount")) {
				amount = json.getString("Amount");
			}
			if (json.has("PayTime")) {
				payTime = json.getString("PayTime");
			}
			if (json.has("Status")) {
				status = json.getString("Status");
			}
			
			// W101 is checked first and treated as a cancel. Any other code except 0000 is a
			// failure that carries respDesc.
			if ("W101".equals(respCode)) {
				finishWithResult(3, "已取消支付", -1);
			} else {
				if (!"0000".equals(respCode)) {
					finishWithResult(2, respDesc, -1);
				} else {
					// 检测状态
					if ("01".equals(status)) {
						
					}
					if ("02".equals(status)) {
						
					}
					if ("03".equals(status)) {
						
					}
					if ("04".equals(status)) {
						
					}
					if ("05".equals(status)) {
						
					}
					if ("06".equals(status)) {
						
					}
					if ("07".equals(status)) {
						
					}
					if ("08".equals(status)) {
						
					}
					if ("09".equals(status)) {
						
					}
					if ("10".equals(status)) {
						
					}
					if ("11".equals(status)) {
						
					}
					if ("12".equals(status)) {
						
					}
					
					// For 0000 the status value does not change the path: the coin balance is
					// queried in the background, and that answer finishes the activity.
					sendEmptyBackgroundMessage(MSG_QUERY_ORDER);
				}
			}
		} catch (JSONException e) {
			// A reply that is not valid JSON is only printed. No result is set and the activity
			// stays open.
			e.printStackTrace();
		}
	}
	
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case MSG_PREPARE_PAY: {
			// The dialog is shown by posting to the UI thread, because this code runs on the
			// worker thread.
			sendEmptyUiMessage(MSG_SHOW_PROGRESS);
			
			String userName = UserSession.getUserName();
			long gameId = SdkCore.getAppId();
			// The order amount is money times 100, so an input of 6 is sent as 600.
			int amount = money * 100;
			outOrderId = "";
			int serverId = 0;
			String gameRole = "";
			String ext1 = "";
			String ext2 = "";
			
			// Target 1 takes the order id and extras from the PayInfo held by SdkCore, and the id
			// stays empty if no PayInfo is set. Every other target gets a fresh random UUID as its
			// order id.
			if (payTarget == 1) {
				PayInfo payInfo = SdkCore.getPayInfo();
				if (payInfo != null) {
					outOrderId = payInfo.getOrderId();
					serverId = payInfo.getServerId();
					gameRole = payInfo.getGameRole();
					ext1 = payInfo.getExt1();
					ext2 = payInfo.getExt2();
				}
			} else {
				outOrderId = UUID.randomUUID().toString();
			}
			
			PayOrderClient orderClient = new PayOrderClient();
			// Blocking network call. Its result goes to the UI thread as MSG_PAY_REQUEST_DONE; if
			// the result is null, the UI side only dismisses the dialog and does not finish.
			OrderResult orderResult = orderClient.requestPayOrder(userName, gameId, payTarget, amount, outOrderId, serverId, gameRole, ext1, ext2);
			
			Message rspMsg = obtainUiMessage();
			rspMsg.what = MSG_PAY_REQUEST_DONE;
			rspMsg.obj = orderResult;
			rspMsg.sendToTarget();
			
			break;
		}
		case MSG_QUERY_ORDER: {
			sendEmptyUiMessage(MSG_SHOW_PROGRESS);
			
			String userName = UserSession.getUserName();
			String password = UserSession.getPassword();
			
			CoinQueryRequest request = new CoinQueryRequest();
			// The session credentials are used to read the coin balance after the plugin has
			// reported success.
			CoinQueryResult result = request.queryCoin(userName, password);
			
			Message rspMsg = obtainUiMessage();
			rspMsg.what = MSG_QUERY_DONE;
			rspMsg.obj = result;
			rspMsg.sendToTarget();
			
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		// Messages that arrive after finish() are dropped, so a late network reply cannot show a
		// dialog or start the plugin on a closing activity.
		if (isFinishing()) {
			return;
		}
		switch (msg.what) {
		case MSG_SHOW_PROGRESS: {
			if (progressDialog != null
					&& !progressDialog.isShowing()) {
				progressDialog.show();
			}
			break;
		}
		case MSG_PAY_REQUEST_DONE: {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.obj != null && msg.obj instanceof OrderResult) {
				OrderResult result = (OrderResult) msg.obj;
				if (result.isSuccess()) {
					// 银联支付
					String upPay = result.getPayData();
					
					// The pay data goes to the plugin together with the broadcast action
					// registered in onCreate. That action is how the plugin's answer returns to
					// handleNotifyResult.
					Intent intent = new Intent(activity, PayecoPluginLoadingActivity.class);
					intent.putExtra("upPay.Req", upPay);
					intent.putExtra("Broadcast", "com.zenlanor.pay.pay_end");
					intent.putExtra("Environment", "01");
					startActivity(intent);
				} else {
					finishWithResult(2, "支付请求失败", -1);
				}
			}
			
			break;
		}
		case MSG_QUERY_DONE: {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The payment has already succeeded here, so every branch finishes with result 1. Only
			// the message and the coin count differ, and the count is -1 when the balance query
			// fails or returns nothing.
			if (msg.obj != null && msg.obj instanceof CoinQueryResult) {
				CoinQueryResult result = (CoinQueryResult) msg.obj;
				if (result.isSuccess()) {
					finishWithResult(1, "支付成功", result.getCoin());
				} else {
					finishWithResult(1, "支付成功，但查帐失败(unknow)", -1);
				}
			} else {
				finishWithResult(1, "支付成功，但查帐失败(network_error)", -1);
			}
			
			break;
		}
		default:
			break;
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = this;
		
		payTarget = getIntent().getIntExtra("key_pay_target", -1);
        money = getIntent().getIntExtra("key_input_money", -1);
        
        // Exits before the receiver and the dialog exist. onDestroy then finds payEndReceiver null
        // and skips unregistering.
        if (payTarget == -1 || money == -1) {
            finishWithResult(2, "payTarget or money is wrong.", -1);
            return;
        }
		
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		// setFinishOnTouchOutside exists only from API 11, hence the version check. Passing false
		// stops a tap outside the window from closing it during payment.
		if (DeviceInfo.getSdkInt() >= Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(false);
		}
		
		// The plugin reports back by broadcasting this action, with the JSON reply in the
		// upPay.Rsp extra.
		payEndReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final String action = intent.getAction();
				if ("com.zenlanor.pay.pay_end".equals(action)) {
					String result = intent.getExtras().getString("upPay.Rsp");  
		               
					handleNotifyResult(result);
		        }
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zenlanor.pay.pay_end");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Registered here and unregistered in onDestroy.
		registerReceiver(payEndReceiver, filter);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中...");
		// The 200 ms delay starts order preparation on the worker thread after onCreate has
		// returned.
		sendEmptyBackgroundMessageDelayed(MSG_PREPARE_PAY, 200);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (payEndReceiver != null) {
			unregisterReceiver(payEndReceiver);
			payEndReceiver = null;
		}
	}
}
