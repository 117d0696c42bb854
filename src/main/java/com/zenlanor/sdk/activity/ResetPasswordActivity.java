/*
 * Sets a new password for the account named in the launching intent, which also carries a time
 * value and a token. submit validates the typed password, shows the loading view, sets submitting
 * and posts background message 1. handleBackgroundMessage sends the name, password, time and token
 * through TokenLoginRequest, updates the locally stored user, clears submitting and posts 2 or 3.
 * While submitting is set, the back key is swallowed.
 */
package com.zenlanor.sdk.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenlanor.account.AvatarStorage;
import com.zenlanor.account.UserSession;
import com.zenlanor.sdk.api.AbsSDKConfig;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.base.BaseCommonTitleFragmentActivity;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.request.TokenLoginRequest;
import com.zenlanor.sdk.request.TokenLoginRequest.TokenLoginResult;
import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;
import com.zenlanor.sdk.widget.LoadingView;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends BaseCommonTitleFragmentActivity {
	private LoadingView loadingView;
	private LinearLayout formLayout;
	private EditText passwordInput;
	private Button submitButton;

	private String username;
	private String unixTime;
	private String token;
	/**
	 * True from submit until the request returns; onKeyDown reads it to block leaving mid-request.
	 */
	private boolean submitting;

	private void initViews() {
		formLayout = (LinearLayout) findViewById(ResourceIds.id.content_layout);
		passwordInput = (EditText) findViewById(ResourceIds.id.input_edit);
		passwordInput.setHint("请输入新密码");

		loadingView = (LoadingView) findViewById(ResourceIds.id.loading_view);
		loadingView.setText("正在重置密码，请稍候..");

		submitButton = (Button) findViewById(ResourceIds.id.submit_button);
		submitButton.setText("提交");
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	public void submit() {
		String passwordInputStr = passwordInput.getText().toString().trim();
		if (isValidPassword(passwordInputStr)) {
			hideSoftInput(this);
			loadingView.setVisibility(View.VISIBLE);
			formLayout.setVisibility(View.GONE);
			submitting = true;
			sendEmptyBackgroundMessage(1);
		}
	}

	public boolean isValidPassword(String password) {
		// Empty input and input rejected by DeviceInfo.isValidPassword get different toasts, and
		// only a pass returns true.
		if (TextUtils.isEmpty(password)) {
			ToastUtil.showTextToast("请输入新密码");
		} else if (DeviceInfo.isValidPassword(password)) {
			return true;
		} else {
			ToastUtil.showTextToast("请输入6-16位字母/数字");
		}
		return false;
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case 1:// 提交新密码
			String input = passwordInput.getText().toString().trim();
			Message uiMessage = new Message();
			TokenLoginResult result = new TokenLoginRequest().tokenLogin(username, input, unixTime, token);
			if (result != null) {
				if (result.isSuccess()) {
					String userId = result.getUserId();
					User user = null;
					// A cached user is looked up only when the server returned a non-empty id;
					// otherwise a new entry is created below.
					if (!TextUtils.isEmpty(userId)) {
						user = AvatarStorage.findUser(userId);
					}
					if (user != null) { // 存在缓存用户，更新密码
						user.setPassword(input);
						User currentUser = UserSession.getUser();
						// If the updated account is the current session's account, the session is
						// replaced with it; any other cached account is just saved back to
						// storage.
						if (currentUser != null && username.equals(currentUser.getUserName())) {
							UserSession.setUser(user);// 更新当前session
						} else {
							AvatarStorage.saveUser(user);
						}
					} else {
						// With no cached copy, a user is built from the returned id, the intent's
						// name, an empty third field and the new password, then saved.
						user = new User(userId, username, "", input);
						AvatarStorage.saveUser(user);
					}
					uiMessage.what = 2;
				} else {
					uiMessage.what = 3;
					uiMessage.obj = result.getMessageOrDefault();
				}
			} else {
				uiMessage.what = 3;
				uiMessage.obj = "网络请求失败";
			}
			// Cleared before the result is posted, so back works again once the outcome is shown.
			submitting = false;
			sendUiMessage(uiMessage);
			break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		loadingView.setVisibility(View.GONE);
		formLayout.setVisibility(View.VISIBLE);
		switch (msg.what) {
		case 2:
			ToastUtil.showTextToast("该账号密码修改成功！");
			finish();
			break;
		case 3:
			String toastMsg = (String) msg.obj;
			ToastUtil.showTextToast(toastMsg);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		int layoutResid = ResourceIds.layout.single_input_layout;
		if (SdkCore.getOrientation() == AbsSDKConfig.LANDSCAPE) {
			layoutResid = ResourceIds.layout.single_input_layout_land;
		}
		setContentView(layoutResid);
		setTitleRes(ResourceIds.string.reset_password_title);
		username = getIntent().getStringExtra("user_username_key");
		unixTime = getIntent().getStringExtra("unixtime");
		token = getIntent().getStringExtra("token");
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back press while a request is in flight is consumed, with a wait toast.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && submitting) {
			ToastUtil.showTextToast("正在操作中，请稍候..");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
