/*
 * Runs one Alipay payment in a transparent activity and reports the outcome to its caller through
 * the result intent. onCreate checks the target and amount and schedules the work. On the
 * background thread an order is requested from the server and its pay data is handed to PayTask,
 * whose result string goes to the UI handler. There the resultStatus field decides the outcome:
 * success starts a background coin balance query before finishing, and any other status finishes
 * at once as failure or cancellation. outOrderId is written on the background thread and read when
 * finishing.
 */
package com.zenlanor.pay.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.zenlanor.account.UserSession;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.base.BaseSDKWorkerFragmentActivity;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.request.CoinQueryRequest;
import com.zenlanor.sdk.request.CoinQueryRequest.CoinQueryResult;
import com.zenlanor.sdk.request.PayRequests;
import com.zenlanor.sdk.request.PayRequests.PayOrderResult;
import com.zenlanor.sdk.request2.PayFailReport;
import com.zenlanor.sdk.request2.PayCancelReport;
import com.zenlanor.sdk.request2.RequestExecutor;
import com.zenlanor.sdk.stats.PayRecordCache;
import com.zenlanor.sdk.util.DeviceInfo;

import java.util.UUID;

public class AliPayActivity extends BaseSDKWorkerFragmentActivity {

    private final int msgShowLoading = 32, msgDismissLoading = 33, msgAliPayResult = 34, msgPayFailed = 35, msgQueryResult = 36;
    private final int msgStartPay = 16, msgQueryOrder = 17;
    private Activity activity;
    private int payTarget;//1游戏充值
    private int payMoney;
    private ProgressDialog loadingDialog;
    /**
     * Carried back in every result intent; still null if onCreate finishes before any order is
     * built.
     */
    private String outOrderId;

    /**
     * Returns the text between "key={" and the last "}". For "resultStatus={abc}" with key
     * resultStatus, k is 14 characters long, and the substring from index 14 up to the closing
     * brace is "abc".
     */
    private String extractValue(String src, String key) {
        String k = key + "={";
        int start = src.indexOf(k);
        return src.substring(start + k.length(), src.lastIndexOf("}"));
    }

    /**
     * State 1 records the order id in PayRecordCache, 2 sends a failure report and 3 a
     * cancellation report. The state, message, order id, target, money and coin count then go into
     * the intent, and the activity finishes with RESULT_OK, so callers must read the state from
     * pay_result.
     */
    private void finishWithResult(int state, String message, int coin) {
        if (state == 1) {
            PayRecordCache.getInstance().appendPayRecord(outOrderId);
        }
        if (state == 2) {
            RequestExecutor.execute(new PayFailReport());
        } else if (state == 3) {
            RequestExecutor.execute(new PayCancelReport());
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
                // The amount is multiplied by 100 before sending, so an input of 6 goes out as
                // 600.
                int target = payTarget, fee = payMoney * 100, serverId = 0;
                String gameRole = "";
                String ext1 = "";
                String ext2 = "";
                outOrderId = "";
                if (target == 1) {//游戏充值才要自己的订单号
                    PayInfo payInfo = SdkCore.getPayInfo();
                    // Without stored pay info, the order id stays empty and the server id, role
                    // and extras keep their defaults.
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

                PayOrderResult payOrderResult = new PayRequests().requestPayOrder(userName, appId, target,
                        fee, outOrderId, serverId, gameRole, ext1, ext2);
                // The loading dialog closes as soon as the server replies, before the Alipay step,
                // whether or not the order succeeded.
                sendEmptyUiMessage(msgDismissLoading);
                if (!payOrderResult.isSuccess()) {
                    sendEmptyUiMessage(msgPayFailed);
                } else {
                    String payData = payOrderResult.getPayData();
                    // PayTask.pay returns its result string directly, so it runs here on the
                    // background thread and the string is passed on as msgAliPayResult.
                    PayTask alipay = new PayTask(this);
                    // 调用支付接口
                    String result = alipay.pay(payData);
                    Message msgToUi = obtainUiMessage();
                    msgToUi.what = msgAliPayResult;
                    msgToUi.obj = result;
                    msgToUi.sendToTarget();
                }
                break;
            case msgQueryOrder:
                // Sent only after a 9000 status; fetches the coin balance with the stored user
                // name and password.
                sendEmptyUiMessage(msgShowLoading);
                String accountName = UserSession.getUserName();
                String password = UserSession.getPassword();
                CoinQueryRequest request = new CoinQueryRequest();
                CoinQueryResult coinQueryResult = request.queryCoin(accountName, password);
                Message msgToUi1 = obtainUiMessage();
                msgToUi1.what = msgQueryResult;
                msgToUi1.obj = coinQueryResult;
                msgToUi1.sendToTarget();

                break;
            default:
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Messages that arrive after finish has been called are dropped, so a late result cannot
        // finish twice or show the dialog on a closing activity.
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {
            case msgShowLoading:
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                break;
            case msgDismissLoading:
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                break;
            // The payment already succeeded here, so every branch reports state 1; only the coin
            // count falls to -1 when the query fails or returns nothing usable.
            case msgQueryResult:
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if ((msg.obj != null) && (msg.obj instanceof CoinQueryResult)) {
                    CoinQueryResult qResult = (CoinQueryResult) msg.obj;
                    if (qResult.isSuccess()) {
                        finishWithResult(1, "支付成功", qResult.getCoin());
                    } else {
                        finishWithResult(1, "支付成功，但查帐失败(unknow)", -1);
                    }
                } else {
                    finishWithResult(1, "支付成功，但查帐失败(network_error)", -1);
                }
                break;
            case msgAliPayResult:
                if (msg.obj != null && msg.obj instanceof String) {
                    String result = (String) msg.obj;
                    // The result is a list of key={value} parts separated by semicolons. Only
                    // resultStatus decides the outcome; if no part carries it, it stays empty and
                    // falls through to plain failure.
                    String[] parts = result.split(";");
                    String resultStatus = "";
                    for (String v : parts) {
                        if (v.startsWith("resultStatus")) {
                            resultStatus = extractValue(v, "resultStatus");
                        }
                        // 解析但不使用
                        if (v.startsWith("result")) {
                            extractValue(v, "result");
                        }
                        if (v.startsWith("memo")) {
                            extractValue(v, "memo");
                        }
                    }
                    if ("9000".equals(resultStatus)) {
                        //检查帐户上金额
                        sendEmptyBackgroundMessage(msgQueryOrder);
                    } else {
                        // 6001 is the only code treated as cancellation (state 3); 8000, 6002 and
                        // any other code finish as state 2 with different messages.
                        if ("6001".equals(resultStatus)) {
                            finishWithResult(3, "已取消支付", -1);
                        } else if ("8000".equals(resultStatus)) {
                            finishWithResult(2, "正在处理交易，请稍候", -1);
                        } else if ("6002".equals(resultStatus)) {
                            finishWithResult(2, "网络连接错误", -1);
                        } else {
                            finishWithResult(2, "支付失败", -1);
                        }
                    }
                }
                break;
            case msgPayFailed:
                finishWithResult(2, "支付失败", -1);
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Intent intent = this.getIntent();
        payTarget = intent.getIntExtra("key_pay_target", -1);
        payMoney = intent.getIntExtra("key_input_money", -1);
        // A missing extra reads as -1, so the activity finishes with state 2 before the dialog
        // exists, which is why every use of the dialog is null-checked.
        if (payTarget == -1 || payMoney == -1) {
            finishWithResult(2, "payTarget or money is wrong.", -1);
            return;
        }
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Stops outside touches from closing the window mid-payment; this call needs Honeycomb or
        // later.
        if (DeviceInfo.getSdkInt() >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("加载中...");
        // The only entry into the flow: msgStartPay runs on the background thread 200 ms after
        // creation.
        sendEmptyBackgroundMessageDelayed(msgStartPay, 200);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps its window from leaking when the
        // activity goes away mid-request.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
