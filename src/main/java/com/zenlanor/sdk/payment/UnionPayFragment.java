/*
 * Launches UnionPayActivity for a bank-card payment and handles its reply. doPay forwards the
 * target and amount under request code 16. On success, onActivityResult updates the cached coin
 * balance from the returned extras. It then either shows a reward dialog and remembers the pay tab
 * for the card type, or toasts the credited coins, broadcasts the balance change and finishes the
 * host activity. cardType, 1 for debit and any other value for credit, picks both the button text
 * and the remembered tab.
 */
package com.zenlanor.sdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Button;

import com.zenlanor.account.UserSession;
import com.zenlanor.pay.PayConfig;
import com.zenlanor.pay.union.UnionPayActivity;
import com.zenlanor.sdk.api.AbsSDKConfig;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.dialog.RewardDialog;
import com.zenlanor.sdk.stats.PayRecordCache;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;

public class UnionPayFragment extends BasePayFragment {
	/**
	 * Set directly on the instance by newInstance rather than stored in the arguments bundle, so
	 * an instance built any other way keeps the default 0.
	 */
	private int cardType;

	private final int requestCode = 16;

	/**
	 * 创建银联充值或银联储蓄卡充值界面，使用参数来指定此界面要处理的业务及目标
	 * 
	 * @param payTarget
	 *            目标，为0时表示充值到账户，为1时表示购买游戏内商品
	 * @param cardType
	 *            0表示银联充值，1表示银联储蓄卡充值
	 */
	public static UnionPayFragment newInstance(int inputMoney, int payTarget,
			int cardType) {
		Bundle args = new Bundle();
		args.putInt("key_input_money", inputMoney);
		args.putInt("key_pay_target", payTarget);
		args.putInt("key_pay_type", 1);

		UnionPayFragment fragment = new UnionPayFragment();
		fragment.cardType = cardType;
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	protected void doPay(int inputMoney, int payTarget) {
		Intent intent = new Intent(activity, UnionPayActivity.class);
		intent.putExtra("key_pay_target", payTarget);
		intent.putExtra("key_input_money", inputMoney);
		// Uses request code 16, the value onActivityResult switches on.
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void styleConfirmButton(Button button) {
		if (cardType == 1) {
			button.setText("使用储蓄卡支付");
		} else {
			button.setText("使用信用卡支付");
		}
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 16:
				int result = data.getExtras().getInt(
						"pay_result", -1);
				String msg = data.getExtras().getString(
						"pay_msg");
				String outOrderid = data.getExtras().getString(
						"pay_outorderid");
				int pTarget = data.getExtras().getInt("pay_target");
				int payMoney = data.getExtras().getInt("pay_money");
				int coinNum = data.getExtras().getInt(
						"pay_coin_num");
				switch (result) {
				case 1:
					int creditedCoins = 0;
					// Credited coins are the returned balance minus the cached one, read before
					// the cache is replaced; a returned -1 skips both steps and credits 0.
					if (coinNum != -1) {
						creditedCoins = coinNum - UserSession.getCoinBalance();
						UserSession.getUser().setCoinNum(coinNum);
					}
					// The bonus uses pay type 1 and the money the activity reports as paid.
					int coinBonus = PayConfig.convertAmountToCoins(
							1, payMoney);
					if (pTarget == 1) {
						RewardDialog rewardDialog = new RewardDialog(activity);
						rewardDialog.setBonus(coinBonus);
						rewardDialog.setOrderId(outOrderid);
						rewardDialog.show();

						// Card type 1 remembers tab 2; any other value remembers tab 3.
						if (cardType == 1) {
							PayRecordCache.getInstance().setLastPayTabIndex(
									2);
						} else {
							PayRecordCache.getInstance().setLastPayTabIndex(
									3);
						}
					} else {
						if (coinBonus > 0) {
							ToastUtil
									.showDoubleTextToast(
											Html.fromHtml(""),
											Html.fromHtml("返利<font color='#ff0000'>"
													+ coinBonus
													+ "c币</font>，共到账<font color='#ff0000'>"
													+ creditedCoins + "c币</font>"));
						} else {
							ToastUtil.showTextToast("");
						}
						// 更新个人信息界面的c币余额信息
						activity.sendBroadcast(new Intent(
								"com.zenlanor.sdk.action_user_info_change"));
						activity.finish();
					}
					break;
				// Results 2 and 3 only toast a non-empty message; any other value, including the
				// -1 default, does nothing.
				case 2:
					if (!TextUtils.isEmpty(msg)) {
						ToastUtil.showTextToast(msg);
					}
					break;
				case 3:
					if (!TextUtils.isEmpty(msg)) {
						ToastUtil.showTextToast(msg);
					}
					break;
				}
				break;
			}
		}
	}
}
