/*
 * Pays for a top-up or an in-game purchase out of the user's coin balance. doPay checks the cached
 * balance and either opens a recharge dialog or posts message 16 with the amount and target.
 * handleBackgroundMessage first sends UI message 32 to show progress, then builds the order and
 * calls CoinRequest.consumeCoin. It replies with UI message 33 on success or 34 on failure.
 * handleUiMessage then updates the cached balance, records the order and, for in-game purchases,
 * shows a reward dialog.
 */
package com.zenlanor.sdk.payment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Button;

import com.zenlanor.account.UserSession;
import com.zenlanor.sdk.api.AbsSDKConfig;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.dialog.RechargeCoinDialog;
import com.zenlanor.sdk.dialog.RewardDialog;
import com.zenlanor.sdk.request.CoinRequest;
import com.zenlanor.sdk.stats.PayRecordCache;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;

import java.util.UUID;

public class CoinPayFragment extends BasePayFragment {
	private ProgressDialog progressDialog;
	/**
	 * Written by case 16 of handleBackgroundMessage before the UI reply is sent, and read back by
	 * case 33 of handleUiMessage, so it holds the order of the latest request.
	 */
	private String orderId;

	/**
	 * 创建支付界面，使用参数来指定此界面要处理的业务及目标
	 * 
	 * @param payTarget
	 *            目标，为0时表示充值到账户，为1时表示购买游戏内商品
	 */
	public static CoinPayFragment newInstance(int inputMoney, int payTarget) {
		Bundle args = new Bundle();
		args.putInt("key_input_money", inputMoney);
		args.putInt("key_pay_target", payTarget);
		args.putInt("key_pay_type", 99999);

		CoinPayFragment fragment = new CoinPayFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void doPay(int inputMoney, int payTarget) {
		int totalCoin = UserSession.getCoinBalance();
		// Compares against the locally cached balance; with a balance of 80 and inputMoney 100,
		// the recharge dialog opens and no request is sent.
		if (totalCoin < inputMoney) {
			RechargeCoinDialog rechargeCoinDialog = new RechargeCoinDialog(
					activity);
			rechargeCoinDialog.show();
		} else {
			Message msg = obtainBackgroundMessage();
			msg.what = 16;
			msg.arg1 = inputMoney;
			msg.arg2 = payTarget;
			msg.sendToTarget();
		}
	}

	@Override
	protected void styleConfirmButton(Button button) {
		button.setText("");
	}

	@Override
	protected int getLayoutId() {
		int id = ResourceIds.layout.payFormLandscape;
		if (SdkCore.getOrientation() == AbsSDKConfig.LANDSCAPE) {
			id = ResourceIds.layout.payFormPortrait;
		}
		return id;
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 16:
			// Sent before the blocking request so the progress dialog is up while consumeCoin
			// runs.
			sendEmptyUiMessage(32);

			String userName = UserSession.getUserName();
			String password = UserSession.getPassword();
			long appId = SdkCore.getAppId();
			int amount = msg.arg1;
			int payTarget = msg.arg2;
			orderId = "";
			int serverId = 0;
			String gameRole = "";
			String ext1 = "";
			String ext2 = "";
			// For an in-game purchase the order fields come from the game's PayInfo; if it is
			// null, orderId stays empty and serverId stays 0. A top-up gets a fresh random UUID as
			// its order id.
			if (payTarget == 1) {
				PayInfo payInfo = SdkCore.getPayInfo();
				if (payInfo != null) {
					orderId = payInfo.getOrderId();
					serverId = payInfo.getServerId();
					gameRole = payInfo.getGameRole();
					ext1 = payInfo.getExt1();
					ext2 = payInfo.getExt2();
				}
			} else {
				orderId = UUID.randomUUID().toString();
			}

			CoinRequest coinRequest = new CoinRequest();
			// 开始请求支付
			CoinRequest.CoinResult result = coinRequest.consumeCoin(userName,
					password, appId, payTarget, amount, orderId, serverId,
					gameRole, ext1, ext2);

			Message msgUi = obtainUiMessage();
			// A null result is handled like a failed one and ends in case 34.
			if (result != null && result.isSuccess()) {
				msgUi.what = 33;
				// The server's coin count rides in arg1 so the UI side can overwrite the cached
				// balance.
				msgUi.arg1 = result.getCoin();
			} else {
				msgUi.what = 34;
			}
			msgUi.sendToTarget();
			break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 32:
			// The null checks cover messages that arrive before onCreate has built the dialog.
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
			break;
		case 33:
			PayRecordCache.getInstance().appendPayRecord(orderId);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			int coinNum = msg.arg1;
			// A value of -1 means no balance came back, so the cache update and the broadcast are
			// skipped.
			if (coinNum != -1) {
				UserSession.getUser().setCoinNum(coinNum);
				activity.sendBroadcast(new Intent(
						"com.zenlanor.sdk.action_user_info_change"));
			}

			// Reads the fragment's payTarget, not the message, to decide on the reward dialog and
			// on resetting the remembered pay tab to 0.
			if (payTarget == 1) {
				RewardDialog rewardDialog = new RewardDialog(activity);
				rewardDialog.setOrderId(orderId);
				rewardDialog.show();
				
				PayRecordCache.getInstance().setLastPayTabIndex(0);
			}
			break;
		case 34:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			ToastUtil.showTextToast("");
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("正在充值，请稍候...");
	}
}
