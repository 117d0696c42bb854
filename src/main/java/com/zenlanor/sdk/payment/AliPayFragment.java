/*
 * Runs the Alipay branch of the payment screen. The base fragment collects an amount and calls
 * doPay, which starts AliPayActivity for a result, and onActivityResult reads the outcome extras
 * back. On success the user's coin count is updated from the returned total. Then either a reward
 * dialog is shown (pay target 1), or a toast is shown, a user-info-change broadcast is sent and
 * the host activity is closed. The layout is chosen by the SDK's screen orientation.
 */
package com.zenlanor.sdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Button;

import com.zenlanor.account.UserSession;
import com.zenlanor.pay.PayConfig;
import com.zenlanor.pay.alipay.AliPayActivity;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.dialog.RewardDialog;
import com.zenlanor.sdk.stats.PayRecordCache;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;

public class AliPayFragment extends BasePayFragment {

    /**
     * Request code for AliPayActivity; onActivityResult matches the same value as the literal 16.
     */
    private final int requestCode = 16;

    /**
     * Builds the fragment with the arguments that BaseUserInfoFragment.onCreate reads back; pay
     * type 2 becomes the payParams status, which selects the amount options and the coin
     * conversion, and an inputMoney above 0 makes the amount fixed.
     */
    public static AliPayFragment newInstance(final int inputMoney, final int payTarget) {
        Bundle args = new Bundle();
        args.putInt("key_input_money", inputMoney);
        args.putInt("key_pay_target", payTarget);
        args.putInt("key_pay_type", 2);
        AliPayFragment fragment = new AliPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void doPay(int money, int payTarget) {
        Intent intent = new Intent(activity, AliPayActivity.class);
        intent.putExtra("key_pay_target", payTarget);
        intent.putExtra("key_input_money", money);

        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void styleConfirmButton(Button button) {
        button.setText("使用支付宝支付");
    }

    @Override
    protected int getLayoutId() {
        int layoutId = ResourceIds.layout.alipay_portrait;

        if (SdkCore.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            layoutId = ResourceIds.layout.alipay_landscape;
        }

        return layoutId;
    }

    /**
     * 接收支付结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first lets BaseUserInfoFragment handle its own avatar request codes 256,
        // 257 and 258.
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or empty results are dropped silently, so no toast appears when the user backs
        // out.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        switch (requestCode) {
        case 16:
            int result = data.getExtras().getInt("pay_result", -1);
            String msg = data.getExtras().getString("pay_msg"); // 返回信息
            // 返回支付成功后的订单号
            String outOrderId = data.getExtras().getString("pay_outorderid");
            int target = data.getExtras().getInt("pay_target");
            int payMoney = data.getExtras().getInt("pay_money");
            int payCoinNum = data.getExtras().getInt("pay_coin_num");

            switch (result) {
            case 1:
                int coinNum = 0;
                // Only an explicit -1 skips this, since a missing key reads as 0. The added amount
                // is the new total minus the balance read before setCoinNum: a returned 150 with
                // 100 held gives coinNum 50.
                if (payCoinNum != -1) {
                    coinNum = payCoinNum - UserSession.getCoinBalance();
                    User user = UserSession.getUser();
                    user.setCoinNum(payCoinNum);
                }

                // The bonus is converted with status 2, the Alipay pay type, from the paid money.
                int bonusNum = PayConfig.convertAmountToCoins(2, payMoney);
                // Target 1 keeps the activity open and shows the reward dialog; it sends no
                // broadcast.
                if (target == 1) {
                    RewardDialog rewardDialog = new RewardDialog(activity);
                    rewardDialog.setBonus(bonusNum);
                    rewardDialog.setOrderId(outOrderId);
                    rewardDialog.show();

                    PayRecordCache.getInstance().setLastPayTabIndex(1);
                } else {
                    if (bonusNum > 0) {
                        String msgStr1 = "充值成功！";
                        String msgStr2 = "返利<font color='#ff0000'>" + bonusNum + "c币</font>，";
                        msgStr2 += "共到账<font color='#ff0000'>" + coinNum + "c币</font>";

                        ToastUtil.showDoubleTextToast(Html.fromHtml(msgStr1), Html.fromHtml(msgStr2));
                    } else {
                        ToastUtil.showTextToast("充值成功！");
                    }

                    activity.sendBroadcast(new Intent("com.zenlanor.sdk.action_user_info_change"));

                    // 支付成功，关闭界面
                    activity.finish();
                }
                break;

            // Results 2 and 3 only show the returned message, if there is one; any other result,
            // including the -1 default, does nothing.
            case 2:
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
