/*
 * Sends a phone card payment from a transparent activity. onCreate reads the target, amount and
 * card type, number and password, rejects missing values, and schedules one background step. That
 * step builds the order and sends it with the card details to the server. The UI handler then
 * either opens a PhoneCardDialog with the server's order id, or finishes with state 2 and the
 * server's message. activityDestroyed lets replies that arrive after the activity is gone be
 * dropped.
 */
package com.zenlanor.pay.card;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.zenlanor.account.UserSession;
import com.zenlanor.framework.base.BaseWorkerFragmentActivity;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.dialog.PhoneCardDialog;
import com.zenlanor.sdk.request.PayRequest;
import com.zenlanor.sdk.request.PayRequest.PayResult;
import com.zenlanor.sdk.stats.PayRecordCache;
import com.zenlanor.sdk.util.DeviceInfo;

import java.util.UUID;

public class PhoneCardPayActivity extends BaseWorkerFragmentActivity {

    private final int msgShowLoading = 32, msgPayResult = 33;
    private final int msgStartPay = 16;
    private int payTarget;//1游戏充值
    private int payMoney;
    private String cardType;
    private String cardNumber, cardPassword, outOrderId;
    private ProgressDialog loadingDialog;
    /**
     * Set in onDestroy and checked by the UI handler, which can still receive the background reply
     * afterwards.
     */
    private boolean activityDestroyed;

    /**
     * State 1 records the order id in PayRecordCache; within this class only state 2 is passed.
     * The intent carries the same extras as the Alipay flow.
     */
    public void finishWithResult(int state, String message, int coin) {
        if (state == 1) {
            PayRecordCache.getInstance().appendPayRecord(outOrderId);
        }
        Intent intent = new Intent();
        intent.putExtra("pay_result", state);
        intent.putExtra("pay_msg", message);
        intent.putExtra("pay_outorderid", outOrderId);
        intent.putExtra("pay_target", payTarget);
        intent.putExtra("pay_money", payMoney);
        intent.putExtra("pay_coin_num", coin);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case msgStartPay:
                sendEmptyUiMessage(msgShowLoading);
                String userName = UserSession.getUserName();
                long appId = SdkCore.getAppId();
                // As in the Alipay flow, the amount is multiplied by 100, and game recharges
                // (target 1) take the order id, server, role and extras from the stored pay info.
                int target = payTarget, fee = payMoney * 100, serverId = 0;
                String gameRole = "";
                String ext1 = "";
                String ext2 = "";
                outOrderId = "";
                if (target == 1) {//游戏充值才要自己的订单号
                    PayInfo payInfo = SdkCore.getPayInfo();
                    if (payInfo != null) {
                        outOrderId = payInfo.getOrderId();
                        serverId = payInfo.getServerId();
                        gameRole = payInfo.getGameRole();
                        ext1 = payInfo.getExt1();
                        ext2 = payInfo.getExt2();
                    }
                } else {//其他充值生成随机订单号
                    outOrderId = UUID.randomUUID().toString();
                }
                PayRequest payRequest = new PayRequest();
                // There is no separate pay step: the card details travel with the order request,
                // and the server's PayResult goes straight to the UI handler.
                PayResult payResult = payRequest.createPayOrder(userName, appId, target, fee, outOrderId, serverId, gameRole, ext1, ext2, cardType, cardNumber, cardPassword);
                Message msgToUi = obtainUiMessage();
                msgToUi.what = msgPayResult;
                msgToUi.obj = payResult;
                msgToUi.sendToTarget();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        if (isFinishing() || activityDestroyed) {
            return;
        }
        switch (msg.what) {
            case msgShowLoading:
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                break;
            case msgPayResult:
                // The dialog closes before either outcome, so it does not stay over the
                // PhoneCardDialog or a finishing activity.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if ((msg.obj != null) && (msg.obj instanceof PayResult)) {
                    PayResult payResult = (PayResult) msg.obj;
                    if (payResult != null) {
                        if (payResult.isSuccess()) {
                            // On success this branch does not finish the activity; it shows
                            // PhoneCardDialog with the server order id and the target.
                            new PhoneCardDialog(this, payResult.getOrderId(), payTarget).show();
                        } else {
                            finishWithResult(2, payResult.getMessageOrDefault(), -1);
                        }
                    } else {
                        finishWithResult(2, "支付请求失败", -1);
                    }
                }

                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        payTarget = intent.getIntExtra("key_pay_target", -1);
        payMoney = intent.getIntExtra("key_input_money", -1);
        cardType = intent.getStringExtra("key_card_type");
        cardNumber = intent.getStringExtra("key_card_num");
        cardPassword = intent.getStringExtra("key_card_pwd");
        // Missing int extras read as -1; a card type of "-1" and an empty card number or password
        // are also rejected, finishing with state 2 before the dialog is created.
        if (payTarget == -1 || payMoney == -1 || "-1".equals(cardType) || TextUtils.isEmpty(cardNumber) || TextUtils.isEmpty(cardPassword)) {
            finishWithResult(2, "params is wrong.", -1);
            return;
        }
        this.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        if (DeviceInfo.getSdkInt() >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("加载中...");
        sendEmptyBackgroundMessageDelayed(msgStartPay, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set first so that any UI message still queued by the background thread is ignored from
        // here on.
        activityDestroyed = true;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
