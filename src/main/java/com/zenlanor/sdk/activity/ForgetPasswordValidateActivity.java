/*
 * Lets a user confirm a password reset by a code sent by SMS to the phone bound to their account.
 * Button clicks post background messages: 1 sends a code and 4 verifies the typed code.
 * handleBackgroundMessage runs the request and posts a UI result: 2 or 3 for sending, 5 or 6 for
 * verifying. Message 7 is a self-rescheduling one-second countdown on the get-code button. On
 * successful verification the username, unix time and token are passed to ResetPasswordActivity
 * and this screen finishes.
 */
package com.zenlanor.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlanor.sdk.api.AbsSDKConfig;
import com.zenlanor.sdk.base.BaseCommonTitleFragmentActivity;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.request.PhoneCodeRequests;
import com.zenlanor.sdk.request.SmsRequest;
import com.zenlanor.sdk.stats.SettingPrefs;
import com.zenlanor.sdk.util.NetworkUtil;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;
import com.zenlanor.sdk.widget.LoadingView;

/**
 * 描述：通过手机短信验证身份
 */
public class ForgetPasswordValidateActivity extends BaseCommonTitleFragmentActivity {
	private EditText usernameInput;
	private TextView phoneText;
	private TextView getCodeText;
	private LoadingView loadingView;
	private EditText codeInput;
	private TextView codeSentText;
	private Button submitButton;
	private ScrollView contentScrollView;
	/**
	 * Seconds left on the get-code button; handleUiMessage counts it down from 60 to 0 and puts it
	 * back to 60 when the countdown ends or a send fails.
	 */
	private int countdown = 60;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the base onCreate has already decided to finish, no layout is set and no views are
		// looked up.
		if (isFinishing()) {
			return;
		}

		int layoutId = 0;
		if (SdkCore.getOrientation() == AbsSDKConfig.LANDSCAPE) {
			layoutId = ResourceIds.layout.activity_forget_password_validate_land;
		} else {
			layoutId = ResourceIds.layout.activity_forget_password_validate;
		}
		setContentView(layoutId);
		setTitleRes(ResourceIds.string.title_forget_password);
		initViews();
	}

	private void initViews() {
		contentScrollView = (ScrollView) findViewById(ResourceIds.id.scroll_content);
		loadingView = (LoadingView) findViewById(ResourceIds.id.loading_view);
		loadingView.setText("正在验证，请稍候...");

		usernameInput = (EditText) findViewById(ResourceIds.id.username_input);
		// The username arrives under this intent key but stays editable, and its current text is
		// read again when sending, verifying and opening the reset screen.
		String username = getIntent().getStringExtra("user_username_key");
		usernameInput.setText(username);

		String phone = getIntent().getStringExtra("phone");
		phoneText = (TextView) findViewById(ResourceIds.id.bound_phone_text);
		if (!TextUtils.isEmpty(phone)) {
			// Replaces the first seven characters with five asterisks, so an 11-digit number
			// ending in 5678 shows as *****5678; a value shorter than seven characters is masked
			// entirely.
			StringBuffer sb = new StringBuffer(phone);
			sb.replace(0, 7, "*****");
			sb.insert(0, "已绑定手机：");
			phoneText.setText(sb.toString());
		}

		codeSentText = (TextView) findViewById(ResourceIds.id.code_sent_text);
		getCodeText = (TextView) findViewById(ResourceIds.id.get_code_text);
		codeInput = (EditText) findViewById(ResourceIds.id.code_input);
		getCodeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkUtil.hasNetwork(ForgetPasswordValidateActivity.this)) {
					ToastUtil.showTextToast("请检查您的网络连接");
				} else if (SettingPrefs.getInstance().getSmsTimesLeft(2) <= 0) {
					ToastUtil.showTextToast("今天的验证码发送次数已用完");
				} else {
					ForgetPasswordValidateActivity.this.sendEmptyBackgroundMessage(1);
				}
			}
		});

		submitButton = (Button) findViewById(ResourceIds.id.submit_button);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitCode();
			}
		});
	}

	private void submitCode() {
		hideSoftInput(this);
		if (!NetworkUtil.hasNetwork(this)) {
			ToastUtil.showTextToast("请检查您的网络连接");
		} else if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
			ToastUtil.showTextToast("请输入验证码");
		} else {
			// The form stays hidden behind the loading view until handleUiMessage receives the
			// verification result.
			loadingView.setVisibility(View.VISIBLE);
			contentScrollView.setVisibility(View.GONE);
			sendEmptyBackgroundMessage(4);
		}
	}

	@Override
	public void handleBackgroundMessage(final Message msg) {
		// Runs off the UI thread; each request outcome is packed into resultMsg, with obj holding
		// either an error string or, after a successful verification, a Bundle.
		final String username = usernameInput.getText().toString();
		final String phone = getIntent().getStringExtra("phone");
		final Message resultMsg = new Message();
		switch (msg.what) {
		// =============获取验证码==================
		case 1:
			// The countdown starts before the request, so the button is disabled while sending; a
			// failure (3) cancels it.
			sendEmptyUiMessage(7);
			SmsRequest request = new SmsRequest();
			SmsRequest.SmsResult result = request.sendSms(username, phone, 2);
			if (result != null) {
				if (result.isSuccess()) {
					resultMsg.what = 2;
				} else {
					resultMsg.what = 3;
					resultMsg.obj = result.getMessageOrDefault();
				}
			} else {
				resultMsg.what = 3;
				resultMsg.obj = "网络请求失败";
			}
			break;
		// =============验证身份==================	
		case 4:
			String smsCode = codeInput.getText().toString();
			PhoneCodeRequests codeRequests = new PhoneCodeRequests();
			PhoneCodeRequests.VerifyCodeResult verifyResult = codeRequests.requestSmsVerify(phone, smsCode);
			if (verifyResult != null) {
				if (verifyResult.isSuccess()) {
					resultMsg.what = 5;

					Bundle b = new Bundle();
					b.putString("unixTime", verifyResult.getUnixTime());
					b.putString("token", verifyResult.getToken());
					resultMsg.obj = b;
				} else {
					resultMsg.what = 6;
					resultMsg.obj = verifyResult.getMessageOrDefault();
				}
			} else {
				resultMsg.what = 6;
				resultMsg.obj = "网络请求失败";
			}
			break;
		}
		// A what other than 1 or 4 leaves resultMsg.what at 0, which handleUiMessage only uses to
		// restore the form.
		sendUiMessage(resultMsg);
	}

	@Override
	public void handleUiMessage(Message msg) {
		// Every UI message but the countdown tick restores the content and hides the loading view,
		// so a tick during verification leaves the form hidden.
		if (msg.what != 7) {
			loadingView.setVisibility(View.GONE);
			contentScrollView.setVisibility(View.VISIBLE);
		}
		switch (msg.what) {
		case 2:
			ToastUtil.showTextToast("验证码发送成功，请等待短信通知");
			codeInput.setEnabled(true);
			codeSentText.setVisibility(View.VISIBLE);
			// The count shown and stored is one less than before, so 5 left shows and saves 4; the
			// countdown keeps running.
			int timesLeft = SettingPrefs.getInstance().getSmsTimesLeft(2);
			int count = timesLeft - 1;
			codeSentText.setText("短信验证码已发送（今天剩余" + count + "次）");
			SettingPrefs.getInstance().putSmsTimesLeft(2, count);
			break;
		case 3:
			// Cancels the pending tick and resets the counter so the button can be tapped again at
			// once.
			removeUiMessages(7);
			countdown = 60;
			getCodeText.setEnabled(true);
			getCodeText.setText("重新获取");
			String error = (String) msg.obj;
			ToastUtil.showTextToast(error);
			break;
		// 获取验证码按钮的倒计时，每秒一次
		case 7:
			getCodeText.setText(new StringBuilder().append(countdown).append("秒").toString());
			// Starting from 60, each tick shows the current value, decrements it and reschedules
			// itself 1000 ms later; the tick that shows 0 re-enables the button, so 61 ticks span
			// about 60 seconds.
			if (countdown > 0) {
				getCodeText.setEnabled(false);
				countdown--;
				sendEmptyUiMessageDelayed(7, 1000);
			} else {
				countdown = 60;
				getCodeText.setEnabled(true);
				getCodeText.setText("重新获取");
			}
			break;	
		case 5:
			Bundle b = (Bundle) msg.obj;
			String unixtime = b.getString("unixTime");
			String token = b.getString("token");
			
			Intent intent = new Intent(ForgetPasswordValidateActivity.this, ResetPasswordActivity.class);
			intent.putExtra("user_username_key", usernameInput.getText().toString().trim());
			// Null values from the verification result are passed on as empty strings.
			intent.putExtra("unixtime", unixtime == null? "" : unixtime);
			intent.putExtra("token", token == null? "" : token);
			startActivity(intent);
			finish();
			break;
		case 6:
			String errorMsg = (String) msg.obj;
			// The rejected code is cleared, and an empty error text falls back to a generic
			// message.
			codeInput.setText("");
			if (!TextUtils.isEmpty(errorMsg)) {
				ToastUtil.showTextToast(errorMsg);
			} else {
				ToastUtil.showTextToast("请求失败");
			}
			break;
		}
	}
}
