/*
 * Binds a phone number to the logged-in account using an SMS code. onClick checks the network, the
 * inputs and the stored daily SMS allowance, then posts a background message. The worker thread
 * sends the SMS or the bind request and posts the outcome to the UI thread. The UI handler runs a
 * 60-second countdown on the send button and lowers the stored SMS count after a confirmed send.
 * On a successful bind it saves the phone on the session user and closes.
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
import com.zenlanor.sdk.request.PhoneBindRequests;
import com.zenlanor.sdk.request.PhoneBindRequests.BindPhoneResult;
import com.zenlanor.sdk.request.SmsRequest;
import com.zenlanor.sdk.request.SmsRequest.SmsResult;
import com.zenlanor.sdk.stats.SettingPrefs;
import com.zenlanor.sdk.util.NetworkUtil;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;

public class BindPhoneActivity extends BaseCommonTitleFragmentActivity implements View.OnClickListener {

	private TextView accountText;
	private EditText phoneEdit;
	private TextView sendCodeView;
	private EditText codeEdit;
	private Button bindButton;
	
	private TextView smsHintText;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Seconds left on the resend button. A value of 60 means idle, and each MSG_COUNTDOWN tick
	 * lowers it by one.
	 */
	private int countdown = 60;

	/**
	 * Codes 0x20 and 0x21 are handled on the worker thread; all other codes go to handleUiMessage.
	 */
	private static final int MSG_START_SEND_SMS_CODE = 0x20;
	
	private static final int MSG_BIND_PHONE = 0x21;
	
	private static final int MSG_COUNTDOWN = 0x10;

	private static final int MSG_SEND_SMS_CODE_DONE = 0x12;
	
	private static final int MSG_SEND_SMS_CODE_FAILED = 0x13;
	
	private static final int MSG_BIND_PHONE_DONE = 0x14;
	
	private static final int MSG_BIND_PHONE_FAILED = 0x15;
	
	private static final int MSG_BACKGROUND_TASK_START = 0x11;
	
	private void findViews() {
		accountText = (TextView) findViewById(ResourceIds.id.account_text);
		phoneEdit = (EditText) findViewById(ResourceIds.id.phone_edit);
		sendCodeView = (TextView) findViewById(ResourceIds.id.send_code_btn);
		codeEdit = (EditText) findViewById(ResourceIds.id.code_edit);
		bindButton = (Button) findViewById(ResourceIds.id.bind_btn);
		smsHintText = (TextView) findViewById(ResourceIds.id.sms_hint_text);
	}
	
	private void setupViews() {
		sendCodeView.setOnClickListener(this);
		bindButton.setOnClickListener(this);
		if (UserSession.isLoggedIn()) {
			accountText.setText(UserSession.getUserName());
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请稍候...");
	}
	
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		
		// The session credentials and both inputs are read once here, for whichever request runs.
		String username = UserSession.getUserName();
		String password = UserSession.getPassword();
		String phone = phoneEdit.getText().toString();
		String code = codeEdit.getText().toString();
		
		switch (msg.what) {
		case MSG_START_SEND_SMS_CODE: {
			// The countdown starts as soon as sending begins, before the server answers. A failure
			// cancels it.
			sendEmptyUiMessage(MSG_COUNTDOWN);
			
			SmsRequest request = new SmsRequest();
			// The 3 passed here is the same key used with getSmsTimesLeft and putSmsTimesLeft.
			SmsResult smsResult = request.sendSms(username, phone, 3);
			if (smsResult != null) {
				if (smsResult.isSuccess()) {
					sendEmptyUiMessage(MSG_SEND_SMS_CODE_DONE);
				} else {
					Message sendMsg = obtainUiMessage();
					sendMsg.what = MSG_SEND_SMS_CODE_FAILED;
					sendMsg.obj = smsResult.getMessageOrDefault();
					sendMsg.sendToTarget();
				}
			} else {
				// A null result carries no text, so the UI shows its default failure toast.
				sendEmptyUiMessage(MSG_SEND_SMS_CODE_FAILED);
			}
			
			break;
		}
		case MSG_BIND_PHONE: {
			sendEmptyUiMessage(MSG_BACKGROUND_TASK_START);
			
			PhoneBindRequests phoneRequests = new PhoneBindRequests();
			BindPhoneResult phoneResult = phoneRequests.requestBindPhone(username, password, phone, code);
			if (phoneResult != null) {
				Message rspMsg = obtainUiMessage();
				if (phoneResult.isSuccess()) {
					rspMsg.what = MSG_BIND_PHONE_DONE;
					rspMsg.obj = phoneResult.getPhone();
				} else {
					rspMsg.what = MSG_BIND_PHONE_FAILED;
					rspMsg.obj = phoneResult.getMessageOrDefault();
				}
				rspMsg.sendToTarget();
			} else {
				// With a null result the message carries no text, so the UI only dismisses the
				// dialog and shows no toast.
				sendEmptyUiMessage(MSG_BIND_PHONE_FAILED);
			}
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		
		switch (msg.what) {
		case MSG_BACKGROUND_TASK_START: {
			progressDialog.show();
			break;
		}
		case MSG_SEND_SMS_CODE_DONE: {
			ToastUtil.showTextToast("验证码发送成功，请等待短信通知");
			
			smsHintText.setVisibility(View.VISIBLE);
			// The remaining count is lowered only after a confirmed send. For example, with 5 left
			// the hint shows 4 and 4 is stored.
			int smsTimes = SettingPrefs.getInstance().getSmsTimesLeft(3);
			smsHintText.setText("短信验证码已发送（今天剩余" + (smsTimes - 1) + "次）");
			SettingPrefs.getInstance().putSmsTimesLeft(3, smsTimes - 1);
			
			break;
		}
		case MSG_SEND_SMS_CODE_FAILED: {
			// Cancels the pending tick and restores the button so the user can retry at once.
			removeUiMessages(MSG_COUNTDOWN);
			sendCodeView.setEnabled(true);
			countdown = 60;
			sendCodeView.setText("重新获取");
			if (msg.obj != null && msg.obj instanceof String) {
				String errTip = (String) msg.obj;
				ToastUtil.showTextToast(errTip);
			} else {
				ToastUtil.showTextToast("验证码发送失败，请重试");
			}
			break;
		}
		case MSG_COUNTDOWN: {
			// The label shows the value before it is decremented: 60秒, 59秒 and so on down to 1秒.
			// After 1秒 the count reaches 0, and the else branch re-enables the button and resets
			// the count to 60.
			sendCodeView.setText(String.valueOf(countdown--) + "秒");
			
			if (countdown > 0 && countdown < 60) {
				sendCodeView.setEnabled(false);
				sendEmptyUiMessageDelayed(MSG_COUNTDOWN, 1000);
			} else {
				sendCodeView.setEnabled(true);
				countdown = 60;
				sendCodeView.setText("重新获取");
			}
			break;
		}
		case MSG_BIND_PHONE_DONE: {
			progressDialog.dismiss();
			ToastUtil.showTextToast("已成功绑定手机");
			
			if (msg.obj != null && msg.obj instanceof String) {
				String phone = (String) msg.obj;
				
				// The bound number is stored on the session user and saved, so it persists beyond
				// this screen.
				User user = UserSession.getUser();
				user.setBindPhoneNum(phone);
				AvatarStorage.saveUser(user);
			}
			
			finish();
			break;
		}
		case MSG_BIND_PHONE_FAILED: {
			progressDialog.dismiss();
			if (msg.obj != null && msg.obj instanceof String) {
				String errorMsg = (String) msg.obj;
				ToastUtil.showTextToast(errorMsg);
			}
			
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.id.send_code_btn) {
			if (!NetworkUtil.hasNetwork(this)) {
				ToastUtil.showTextToast("请检查您的网络连接");
				return;
			}
			if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
				ToastUtil.showTextToast("请输入手机号");
				return;
			}
			
			// Sending is refused here when the stored daily allowance is used up.
			if (SettingPrefs.getInstance().getSmsTimesLeft(3) <= 0) {
				ToastUtil.showTextToast("今天的验证码发送次数已用完");
				return;
			}
			
			hideSoftInput(this);
			sendEmptyBackgroundMessage(MSG_START_SEND_SMS_CODE);
		} else if (v.getId() == ResourceIds.id.bind_btn) {
			// On the bind path the keyboard is hidden before validation. On the send path it is
			// hidden only after the input passes.
			hideSoftInput(this);
			
			if (!NetworkUtil.hasNetwork(this)) {
				ToastUtil.showTextToast("请检查您的网络连接");
				return;
			}
			if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
				ToastUtil.showTextToast("请输入手机号");
				return;
			}
			if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
				ToastUtil.showTextToast("请输入验证码");
				return;
			}
			
			sendEmptyBackgroundMessage(MSG_BIND_PHONE);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stops setup when the activity is already finishing after super.onCreate, so no layout is
		// inflated.
		if (isFinishing()) {
			return;
		}
		
		setContentView(ResourceIds.layout.cyou_com_bind_phone_layout);
		setTitleText("绑定手机");
		
		findViews();
		setupViews();
	}
}
