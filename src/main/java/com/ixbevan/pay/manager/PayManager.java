/*
 * Places payment orders. startPay checks for a logged-in user, game data, a listener and a
 * positive amount, then runs a PayOrderTask behind a cancellable progress dialog. When the server
 * returns an order id, it opens the CYouSDK pay screen. Success arrives later as onPaySuccess from
 * ChannelSdkManager's event handler, which reads the order id and listener saved in fields by the
 * last startPay, so only one payment is tracked at a time.
 */
package com.ixbevan.pay.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.api.online.CYouSDK;
import com.ixbevan.pay.task.PayOrderTask;
import com.ixbevan.pay.model.PayOrderResult;
import com.ixbevan.pay.util.CommonUtils;
import com.ixbevan.pay.util.DialogHelper;
import com.ixbevan.pay.login.IXUserGameData;
import com.ixbevan.pay.pay.IXPayListener;
import com.ixbevan.pay.pay.IXPayResult;
import com.ixbevan.stat.AStatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付管理器
 * 
 */
public class PayManager {

	/**
	 * Order id of the last successful order; it is reused in statistics events and in the success
	 * result.
	 */
	private String orderId;

	/**
	 * Raw amount passed to startPay, as a decimal string for statistics.
	 */
	private String amountText;

	private Dialog dialog;

	/**
	 * Set by startPay; reportEvent does nothing until it is set.
	 */
	private Context context;
		
	private IXPayListener payListener = null;

	private static PayManager instance = null;

	private PayManager() {

	}

	public static PayManager getInstance() {
		if (instance == null) {
			synchronized (PayManager.class) {
				instance = new PayManager();
			}
		}

		return instance;
	}

	private void startPay(final Activity activity, final IXPayListener listener, final String productCode, final int amount, final String businessExtData, final String others) {
		if (LoginManager.getInstance().getCurrentUser() == null) {
			Toast.makeText(activity, "请先登录!", Toast.LENGTH_SHORT).show();
			return;
		}

		if (LoginManager.getInstance().getGameData() == null) {
			Toast.makeText(activity, "请先设置玩家游戏信息!", Toast.LENGTH_SHORT).show();
			return;
		}

		if (listener == null) {
			Toast.makeText(activity, "客户端支付回调不能为空!", Toast.LENGTH_SHORT).show();
			return;
		}

		// Zero and negative amounts are rejected.
		if (amount <= 0) {
			Toast.makeText(activity, "金额不能为0!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		context = activity.getApplicationContext();
		// Without a network connection the method returns without placing an order and without
		// calling the listener.
		if (CommonUtils.isNetworkAvailable(context)) {
			// Stored before ordering so that onPaySuccess can reach it later.
			payListener = listener;

			PayOrderTask.PayOrderCallback callback = new PayOrderTask.PayOrderCallback() {
				@Override
				public void onCancelled() {
					dialog.dismiss();
					Toast.makeText(activity, "下单被取消", Toast.LENGTH_SHORT).show();
					reportEvent("fail", "下单被取消");
					listener.onFail("下单被取消");
				}

				@Override
				public void onCompleted(PayOrderResult result) {
					dialog.dismiss();
					// A missing or empty order id counts as a failed order; the listener is told,
					// and the pay screen is not opened.
					if (result == null || TextUtils.isEmpty(result.orderId)) {
						Toast.makeText(activity, "下单失败，请重新下单!", Toast.LENGTH_SHORT).show();
						listener.onFail("下单失败，请重新下单!");
					} else {
						orderId = result.orderId;

						PayInfo payInfo = new PayInfo();
						payInfo.setOrderId(orderId);
						// Integer division drops the remainder, e.g. 650 gives 6 and 99 gives 0.
						payInfo.setMoney(amount/100);
						IXUserGameData data = LoginManager.getInstance().getGameData();
						// An all-digit zone id becomes the server id. Any other zone id, an empty or
						// missing one, or one too long for an int, falls back to 1.
						int serverId = 1;
						try {
							serverId = TextUtils.isDigitsOnly(data.getUserZoneId()) ? Integer.parseInt(data.getUserZoneId()):1;
						} catch (Exception e) {
						}
						payInfo.setServerId(serverId);
						payInfo.setGameRole(data.getUserRoleName());
						// The order id is also passed in Ext1 so the payment can be matched to the
						// order.
						payInfo.setExt1(orderId);
						payInfo.setExt2("");
						CYouSDK.invokePayActivity(activity, payInfo);

				
				}
		}
			};

			PayOrderTask payOrderTask = new PayOrderTask(activity, callback, LoginManager.getInstance().getGameData());
			amountText = String.valueOf(amount);
			String time = String.valueOf(System.currentTimeMillis() / 1000);
			// Arguments are read by position: channel user id, businessExtData, others, amount,
			// productCode, an empty string, then the current time in whole seconds (1234567 ms
			// gives "1234").
			payOrderTask.execute(LoginManager.getInstance().getCurrentUser().getChannelUserId(), businessExtData, others, amountText, productCode, "", time);
			// Cancelling the dialog cancels the order task, which leads to onCancelled.
			dialog = DialogHelper.showProgressDialog(activity, "获取订单信息中，\n请稍候...", new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					payOrderTask.cancel(true);
				}

			});
		}
	}

	/**
	 * Uses the order id and amount from the last startPay; nothing is sent before a context is
	 * stored.
	 */
	private void reportEvent(String status, String reason) {
		if (context != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("status", status);
			map.put("orderId", orderId);
			map.put("amount", amountText);
			map.put("reason", reason);
			AStatAgent.event(context, "pay", map);
		}

	}
	/**
	 * This overload only checks the listener and never starts a payment.
	 */
	public void pay(final Activity activity, final IXPayListener listener, final String businessExtData, final String others) {
		if (listener == null) {
			Toast.makeText(activity, "客户端支付回调不能为空!", Toast.LENGTH_SHORT).show();
			return;
		}

	}
	
	/**
	 * Note that others and businessExtData are passed to startPay in the opposite order from this
	 * parameter list.
	 */
	public void pay(final Activity activity, final IXPayListener listener, final String productCode, final String others, final String businessExtData, final int amount) {
		startPay(activity, listener, productCode, amount, businessExtData, others);
	}
	
	public void onPaySuccess() {
		// Needs a logged-in user, because the current user is read here without a null check.
		IXPayResult result = new IXPayResult(orderId, LoginManager.getInstance().getCurrentUser().getChannelUserId(), LoginManager.getInstance().getCurrentUser().getChannelUserName());
		// The statistics event uses the order id as its reason.
		reportEvent("ok", orderId);
		if (payListener != null) {
			payListener.onSuccess(result);
		}
	}
}
