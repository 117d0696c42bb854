/*
 * Removes the phone number bound to the logged-in account after the user enters an SMS code. Send
 * posts background message 32, which starts the countdown through UI message 16, requests a code
 * and answers with 18 or 19. Unbind posts 33, which shows the progress dialog through 17, verifies
 * the code and answers with 20 or 21. SettingPrefs keeps today's remaining sends: a tap is refused
 * at zero, and each successful send lowers the count by one.
 */
package com.zenlanor.sdk.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlanor.account.AvatarStorage;
import com.zenlanor.account.UserSession;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.base.BaseCommonTitleFragmentActivity;
import com.zenlanor.sdk.request.SmsRequest;
import com.zenlanor.sdk.request.SmsRequest.SmsResult;
import com.zenlanor.sdk.request.VerifyPhoneRequest;
import com.zenlanor.sdk.request.VerifyPhoneRequest.VerifyPhoneResult;
import com.zenlanor.sdk.stats.SettingPrefs;
import com.zenlanor.sdk.util.NetworkUtil;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;

/**
 * 解绑手机
 */
public class UnBindPhoneActivity extends BaseCommonTitleFragmentActivity implements View.OnClickListener {

	private TextView phoneNumberText;
	private TextView accountText;
	private TextView sendCodeButton;
	private EditText codeInput;
	private Button unbindButton;
	private TextView smsLimitText;
	
	/**
	 * A value of 60 means the countdown is idle; it is reset to 60 whenever the countdown ends or
	 * a send fails.
	 */
	private int countdownSeconds = 60;
	private ProgressDialog progressDialog;
	
	private void initViews() {

		phoneNumberText = (TextView) findViewById(ResourceIds.id.phone_number_text);
		accountText = (TextView) findViewById(ResourceIds.id.account_text);

		sendCodeButton = (TextView) findViewById(ResourceIds.id.send_code_button);
		codeInput = (EditText) findViewById(ResourceIds.id.code_input);
		unbindButton = (Button) findViewById(ResourceIds.id.unbind_button);
		smsLimitText = (TextView) findViewById(ResourceIds.id.sms_limit_text);
	}
	
	private void initData(){
		sendCodeButton.setOnClickListener(this);
		unbindButton.setOnClickListener(this);

		if (UserSession.isLoggedIn()) {
			phoneNumberText.setText(UserSession.getBoundPhone());
			accountText.setText(UserSession.getUserName());
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请稍候...");

	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		// Session values and the typed code are read once before the switch, so each request uses
		// the same snapshot.
		String bindPhoneNumber = UserSession.getBoundPhone();
		String password = UserSession.getPassword();
		String username = UserSession.getUserName();
		String code = codeInput.getText().toString();
		
		switch (msg.what) {
		case 32://获取短信验证码
			// The countdown starts before the request is made, so the button is already disabled
			// while the code is being sent.
			sendEmptyUiMessage(16);//开始倒计时
			SmsResult sendSmsCodeResult = new SmsRequest().sendSms(username,bindPhoneNumber,4);
			if (sendSmsCodeResult != null) {
				if (sendSmsCodeResult.isSuccess()) {
					sendEmptyUiMessage(18);
				} else {
					Message uiMsg = obtainUiMessage();
					uiMsg.what = 19;
					uiMsg.obj = sendSmsCodeResult.getMessageOrDefault();
					uiMsg.sendToTarget(); 
				}
			}else{
				// A null result posts 19 with no text, which the UI answers with a default failure
				// toast.
				sendEmptyUiMessage(19);
			}
			break;
		case 33://验证短信验证码
			sendEmptyUiMessage(17);
			VerifyPhoneResult verifySmsCodeResult = new VerifyPhoneRequest().verifyPhone(username, password, bindPhoneNumber, code);
			if (verifySmsCodeResult != null) {
				//隐藏对话框
				//显示结果
				Message uiMsg = obtainUiMessage();
				if (verifySmsCodeResult.isSuccess()) {
					uiMsg.what = 20;
				} else {
					uiMsg.what = 21;
					uiMsg.obj = verifySmsCodeResult.getMessageOrDefault();
				}
				
				uiMsg.sendToTarget();
			}else{
				sendEmptyUiMessage(21);
			}
			break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 16:
			// The value is shown and then decremented: the first tick shows 60, leaves 59 and
			// reschedules itself each second. The tick that shows 1 leaves 0, so the condition
			// fails and the retry text replaces it at once.
			sendCodeButton.setText((countdownSeconds--)+"秒");
			if (countdownSeconds > 0 && countdownSeconds < 60) {
				sendCodeButton.setEnabled(false);
				sendEmptyUiMessageDelayed(16, 1000);
			} else {
				sendCodeButton.setEnabled(true);
				countdownSeconds = 60;
				sendCodeButton.setText("重新获取");
			}
			break;
		case 19:
			// A pending tick is removed so it cannot disable the button again after the reset.
			removeUiMessages(16);
			sendCodeButton.setEnabled(true);
			countdownSeconds = 60;
			sendCodeButton.setText("重新获取");
			
			if(msg.obj!=null&&msg.obj instanceof String){
				ToastUtil.showTextToast((String)msg.obj);
			} else {
				ToastUtil.showTextToast("验证码发送失败，请重试");
			}
			break;
		case 18:
			ToastUtil.showTextToast("验证码发送成功，请等待短信通知");
			smsLimitText.setVisibility(View.VISIBLE);
			// The stored count is decremented and written back; with 5 left, the label shows 4 and
			// 4 is saved.
			int num = SettingPrefs.getInstance().getSmsTimesLeft(3);
			smsLimitText.setText("短信验证码已发送（今天剩余"+(--num)+"次）");
			SettingPrefs.getInstance().putSmsTimesLeft(3, num);
			break;
		case 17:
			progressDialog.show();
			break;
		case 20:{
			progressDialog.dismiss();
			ToastUtil.showTextToast("已解绑手机");
			User user = UserSession.getUser();
			// The bound number is cleared on the session user, and that user is saved before the
			// screen closes.
			user.setBindPhoneNum("");
			AvatarStorage.saveUser(user);
			finish();
		}
			break;
		case 21:
			progressDialog.dismiss();
			if(msg.obj!=null&&msg.obj instanceof String){
				ToastUtil.showTextToast((String)msg.obj);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.id.send_code_button) {//发送验证码
			if (!NetworkUtil.hasNetwork(this)) {
				ToastUtil.showTextToast("请检查您的网络连接");
				return;
			}
			
			// Sending is refused once the stored count is zero or less.
			if (SettingPrefs.getInstance().getSmsTimesLeft(3) <= 0) {
				ToastUtil.showTextToast("今天的验证码发送次数已用完");
				return;
			}
			
			hideSoftInput(this);
			//发送验证码
			sendEmptyBackgroundMessage(32);
			
		} else if (v.getId() == ResourceIds.id.unbind_button) {//解绑
			hideSoftInput(this);
			if (!NetworkUtil.hasNetwork(this)) {
				ToastUtil.showTextToast("请检查您的网络连接");
				return;
			}
			
			String code = codeInput.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				ToastUtil.showTextToast("请输入验证码");
				return;
			}

			sendEmptyBackgroundMessage(33);
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		setContentView(ResourceIds.layout.unbind_phone_layout);
		setTitleText("解绑手机");
		initViews();
		initData();
	}
}
