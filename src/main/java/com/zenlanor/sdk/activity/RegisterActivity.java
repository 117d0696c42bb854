/*
 * Runs the account sign-up screen, where the user ticks the agreement box, enters a name and
 * password, and taps register. submitRegister checks the agreement, the network and the field
 * rules, then startRegister hides the form behind a loading view and posts background message 1.
 * handleBackgroundMessage calls AccountInfoRequest.register. On success it stores the returned
 * user, pay channels and SDK config and posts UI message 2; any failure posts 3 with a text.
 * handleUiMessage brings the form back, then either hands the new account to the game and
 * finishes, or shows the error.
 */
package com.zenlanor.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlanor.account.UserSession;
import com.zenlanor.framework.utils.ResourceUtil;
import com.zenlanor.pay.PayConfig;
import com.zenlanor.sdk.api.AbsSDKConfig;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.base.BaseCommonTitleFragmentActivity;
import com.zenlanor.sdk.core.EventDispatcher;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.core.ValueRegistry;
import com.zenlanor.sdk.dialog.MessageDialog;
import com.zenlanor.sdk.request.AccountInfoRequest;
import com.zenlanor.sdk.request.AccountInfoRequest.AccountInfo;
import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.NetworkUtil;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;
import com.zenlanor.sdk.widget.LoadingView;

public class RegisterActivity extends BaseCommonTitleFragmentActivity {
	private ScrollView scrollView;
	private View headerView;
	private LoadingView loadingView;

	private CheckBox agreeCheckBox;
	private TextView agreementLink;

	private EditText usernameInput;
	private ImageView clearUsernameButton;
	private TextView usernameErrorView;

	private EditText passwordInput;
	private ImageView clearPasswordButton;
	private TextView passwordErrorView;

	private Button registerButton;
	/**
	 * Set only when UI message 2 arrives, holding the newly created account just before the
	 * activity finishes.
	 */
	private User registeredUser;

	private void initViews() {
		scrollView = (ScrollView) findViewById(ResourceIds.id.content_layout);
		if (SdkCore.getOrientation() == AbsSDKConfig.LANDSCAPE) {
			// In landscape the form is inset by 90 dp on each side, converted to pixels by screen
			// density; at density 2.0 that is 180 px left and right.
			int paddingH = (int) (90 * getResources().getDisplayMetrics().density);
			scrollView.setPadding(paddingH, 0, paddingH, 0);
		}

		headerView = findViewById(ResourceIds.id.header_view);

		loadingView = (LoadingView) findViewById(ResourceIds.id.loading_view);
		loadingView.setText("正在注册，请稍候...");

		agreeCheckBox = (CheckBox) findViewById(ResourceIds.id.agree_checkbox);
		agreementLink = (TextView) findViewById(ResourceIds.id.agreement_link);
		agreementLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAgreementDialog();
			}
		});

		usernameInput = (EditText) findViewById(ResourceIds.id.username_input);
		clearUsernameButton = (ImageView) findViewById(ResourceIds.id.username_clear);
		// The clear icon tracks whether the field has text. INVISIBLE keeps the icon's space in
		// the layout, so the field does not shift as it appears and disappears.
		usernameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					clearUsernameButton.setVisibility(View.INVISIBLE);
				} else {
					clearUsernameButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		clearUsernameButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				usernameInput.setText("");
			}
		});
		usernameErrorView = (TextView) findViewById(ResourceIds.id.username_error);

		passwordInput = (EditText) findViewById(ResourceIds.id.password_input);
		clearPasswordButton = (ImageView) findViewById(ResourceIds.id.password_clear);
		passwordInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					clearPasswordButton.setVisibility(View.INVISIBLE);
				} else {
					clearPasswordButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		clearPasswordButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				passwordInput.setText("");
			}
		});
		passwordErrorView = (TextView) findViewById(ResourceIds.id.password_error);

		registerButton = (Button) findViewById(ResourceIds.id.register_button);
		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitRegister();
			}
		});
	}

	private void showAgreementDialog() {
		final MessageDialog dialog = new MessageDialog(this);
		// The agreement text is loaded from a raw resource each time the dialog opens, and every
		// '|' in it becomes a line break. The dialog has only a single dismiss button.
		String agreementContent = ResourceUtil.getFileFromRaw(context, ResourceIds.raw.user_agreement);
		dialog.setTitle("用户协议");
		dialog.setMessage(agreementContent.replace("|", "\n"));
		dialog.setSize(0.8, 0.8);
		dialog.setMessageGravity(Gravity.LEFT);
		dialog.setNegativeVisible(false);
		dialog.setPositiveText("我知道了");
		dialog.setPositiveListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private boolean checkInput() {
		// && short-circuits, so when the name fails, the password is not checked and its error
		// line keeps its previous state.
		return checkUsername() && checkPassword();
	}

	private boolean checkUsername() {
		// The name is trimmed before the length check, and only this check moves focus back to its
		// field on failure.
		String username = usernameInput.getText().toString().trim();
		if (DeviceInfo.hasValidNameLength(username)) {
			usernameErrorView.setVisibility(View.GONE);
			return true;
		} else {
			usernameErrorView.setVisibility(View.VISIBLE);
			usernameInput.requestFocus();
			return false;
		}
	}

	private boolean checkPassword() {
		String password = passwordInput.getText().toString();
		if (DeviceInfo.isValidPassword(password)) {
			passwordErrorView.setVisibility(View.GONE);
			return true;
		} else {
			passwordErrorView.setVisibility(View.VISIBLE);
			return false;
		}
	}

	private void submitRegister() {
		// The keyboard is hidden first, then the agreement box, connectivity and the field rules
		// are checked in that order. Only the field rules show inline errors, and nothing is sent
		// unless all three pass.
		hideSoftInput(this);
		if (!agreeCheckBox.isChecked()) {
			ToastUtil.showTextToast("请勾选《同意星游账号用户协议》");
		} else if (!NetworkUtil.hasNetwork(this)) {
			ToastUtil.showTextToast("请检查您的网络连接");
		} else if (checkInput()) {
			startRegister();
		}
	}

	private void startRegister() {
		// The form stays hidden until handleUiMessage restores it, which keeps the register button
		// out of reach while the request runs.
		scrollView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		sendEmptyBackgroundMessage(1);
	}

	@Override
	protected void onBackClicked(View backView) {
		finish();
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case 1:// 注册
			// Both values are read again here, trimmed, and sent with the app id from SdkCore.
			final String username = usernameInput.getText().toString().trim();
			final String password = passwordInput.getText().toString().trim();
			long gameId = SdkCore.getAppId();
			Message uiMessage = new Message();
			AccountInfo result = new AccountInfoRequest().register(username, password, gameId);
			if (result != null) {
				if (result.isSuccess()) {
					User user = result.getUser();
					// The typed password is put on the returned user before it becomes the session
					// user. Pay channels and SDK config from the same response are then saved.
					user.setPassword(password);
					UserSession.setUser(user);
					PayConfig.setPayChannels(result.getPayChannels());
					DeviceInfo.saveSdkConfig(result);
					uiMessage.what = 2;
					uiMessage.obj = user;
				} else {
					uiMessage.what = 3;
					uiMessage.obj = result.getMessageOrDefault();
				}
			} else {
				uiMessage.what = 3;
				uiMessage.obj = "网络请求失败";
			}
			sendUiMessage(uiMessage);
			break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		// The form returns and the loading view hides before the switch, so this happens for both
		// outcomes.
		scrollView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		switch (msg.what) {
		case 2: {
			ToastUtil.showSpannedToast(Html.fromHtml("注册成功，账号获赠 <font color='#ff0000'>"
					+ ValueRegistry.getString("register_coin_num") + "星币</font> !"));
			registeredUser = (User) msg.obj;
			Bundle bundle = new Bundle();
			bundle.putSerializable("extra_user", registeredUser);
			// The new user is passed under extra_user in event 1, a broadcast asks the game side
			// to come back, and the screen closes.
			EventDispatcher.dispatchEvent(1, bundle);
			sendBroadcast(new Intent("com.zenlanor.sdk.action_back_to_game"));
			finish();
			break;
		}
		case 3: {
			String toastMsg = (String) msg.obj;
			// An empty failure text shows no toast.
			if (!TextUtils.isEmpty(toastMsg)) {
				ToastUtil.showTextToast(toastMsg);
			}
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the base class already finished the activity during super.onCreate, layout and view
		// setup are skipped.
		if (isFinishing()) {
			return;
		}
		setContentView(ResourceIds.layout.register_layout);
		setTitleText("账号注册");
		initViews();
	}
}
