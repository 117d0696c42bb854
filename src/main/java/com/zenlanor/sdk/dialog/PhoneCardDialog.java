/*
 * Dialog shown after a phone-card payment is submitted; it reports the outcome back to the
 * PhoneCardPayActivity that opened it. The refresh button starts two loops: a UI tick (what 16)
 * that counts down from 180 once per second on the button label, and a worker order poll (what 32)
 * that repeats every 10 seconds while the countdown runs. A successful poll sends what 17 to
 * onPostMessage, which queries the coin balance and posts the result as what 17 to
 * onHandleMessage. There the pay activity is finished with the outcome and the dialog is
 * dismissed. The back key is swallowed, and the positive button leaves with status 4.
 */
package com.zenlanor.sdk.dialog;

import android.app.Activity;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.zenlanor.account.UserSession;
import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.pay.card.PhoneCardPayActivity;
import com.zenlanor.sdk.request.CoinQueryRequest;
import com.zenlanor.sdk.request.OrderQueryRequests;
import com.zenlanor.sdk.util.ResourceIds;

public class PhoneCardDialog extends AbsDialog {

    private PhoneCardPayActivity payActivity;
    private String orderId;
    private int payType;
    /**
     * Seconds left, starting at 180. The value 180 also means idle, which is why both the tick and
     * the poll continue only while countdown is below it.
     */
    private int countdown = 60 * 3;
    /**
     * Both constants are 17: checkWhat selects the coin query in onPostMessage, and resultWhat
     * selects the result handling in onHandleMessage.
     */
    private final int resultWhat = 17;
    private final int checkWhat = 17;

    private Button refreshButton;

    public PhoneCardDialog(Activity activity, String orderId, int payType) {
        super(activity);
        // The activity passed in must be a PhoneCardPayActivity, or this cast throws
        // ClassCastException.
        payActivity = (PhoneCardPayActivity) this.activity;
        this.orderId = orderId;
        this.payType = payType;
        this.setCanceledOnTouchOutside(false);
        this.setNegativeVisible(false);
        // payType 2 picks the c-coin wording for both the button and the exit message.
        if (this.payType == 2) {
            this.setPositiveText("返回游戏3分钟后再用c币支付");
        } else {
            this.setPositiveText("返回游戏3分钟后再检查到账情况");
        }

        this.setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String message =
                        PhoneCardDialog.this.payType == 2 ? "约3分钟后自动到账c币" : "约3分钟后自动到账";

                // Leaves with status 4 and amount -1, without waiting for a query result.
                payActivity.finishWithResult(4, message, -1);
            }
        });
        this.setTitle("话费卡充值提醒");
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
        case resultWhat:
            // Every branch below finishes the pay activity with status 1. Success passes the coin
            // amount; an unsuccessful result or a missing or foreign obj passes -1 with a failure
            // message.
            countdown = 60 * 3;
            if (msg.obj != null && msg.obj instanceof CoinQueryRequest.CoinQueryResult) {
                CoinQueryRequest.CoinQueryResult result =
                        (CoinQueryRequest.CoinQueryResult) msg.obj;
                if (result.isSuccess()) {
                    int changeCurrency = result.getCoin();
                    String message =
                            payType == 2 ? "已到账，可以使用c币支付了" : "支付成功";
                    payActivity.finishWithResult(1, message,
                            changeCurrency);
                } else {
                    payActivity.finishWithResult(1,
                            "订单提交成功，但查帐失败(unknow)",
                            -1);
                }
            } else {
                payActivity.finishWithResult(1,
                        "订单提交成功，但查帐失败(network_error)",
                        -1);
            }
            this.dismiss();
            break;

        // countdown tick on the refresh button
        case 16:
            countdown--;
            // Trace: the first tick takes 180 to 179, disables the button, shows "179s" and
            // reschedules. After 179 ticks countdown reaches 0, so the button is re-enabled and
            // countdown reset to 180.
            if (countdown > 0 && countdown < 60 * 3) {
                refreshButton.setEnabled(false);
                refreshButton.setText("正在刷新到账结果（" + countdown + "s）");

                this.sendEmptyDelayed(16, 1000L);
            } else {
                refreshButton.setEnabled(true);
                countdown = 60 * 3;
                refreshButton.setText("我要刷新到账结果");
            }
            break;
        }
    }

    @Override
    public void onPostMessage(Message msg) {
        super.onPostMessage(msg);
        switch (msg.what) {
        // Queries the coin balance with the stored session credentials, then hands the result
        // (possibly null) back through obtainMessage. A null result is reported as a network
        // error.
        case checkWhat:
            String userName = UserSession.getUserName();
            String password = UserSession.getPassword();

            CoinQueryRequest request = new CoinQueryRequest();
            CoinQueryRequest.CoinQueryResult result =
                    request.queryCoin(userName, password);

	            Message m = this.obtainMessage();
	            m.what = resultWhat;
	            m.obj = result;
	            m.sendToTarget();
            break;
        
        // polls the order state while the countdown is running
        case 32:
	        LogUtil.d("samplesdk", "check_phone_card_recharge");
	        OrderQueryRequests requests = new OrderQueryRequests();
	        OrderQueryRequests.OrderQueryResult orderResult = requests.queryOrder(orderId);
	        if (orderResult != null && orderResult.isSuccess()) {
	            this.sendWorkerEmpty(resultWhat);
	        } else if (countdown < 3 * 60) {
	            this.sendWorkerEmptyDelayed(msg.what,
	                    10 * 1000);
	        }
	        break;
        }
    }

    @Override
    protected View createContentView() {
        View contentView =
                this.getLayoutInflater().inflate(ResourceIds.layout.phoneCardContent, null);
        // Assigned during the superclass constructor. refreshButton has no field initializer, so
        // the value survives the subclass's own initialization.
        refreshButton = (Button) contentView.findViewById(ResourceIds.id.refreshButton);
        refreshButton.setText("我要刷新到账结果");
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the label countdown first, then the first order poll.
                PhoneCardDialog.this.sendEmpty(16);
                PhoneCardDialog.this.sendWorkerEmpty(32);
            }
        });
        return contentView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows back, so the dialog can only be left through its buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
