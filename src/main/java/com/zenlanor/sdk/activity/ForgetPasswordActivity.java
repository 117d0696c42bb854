/*
 * Starts password recovery for a username. submit checks the input, swaps the form for a loading
 * view, and posts a request to the worker thread. There requestForgetPassword runs, and on success
 * the returned config is saved and the bound phone is passed on. The UI handler restores the form
 * and then does one of three things. If a phone is known, it opens the validation screen. If the
 * request succeeded without a phone, it shows tips and hides the next button. If the request
 * failed, it shows a toast.
 */
package com.zenlanor.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.sdk.base.BaseCommonTitleFragmentActivity;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.core.ValueRegistry;
import com.zenlanor.sdk.request.LoginRequests;
import com.zenlanor.sdk.request.LoginRequests.ForgetPasswordResult;
import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;
import com.zenlanor.sdk.widget.LoadingView;

public class ForgetPasswordActivity extends BaseCommonTitleFragmentActivity {
	
	private View contentView;
	private LoadingView loadingView;
	private LinearLayout tipsLayout;
	private TextView qqTipsText;
	private TextView phoneTipsText;
	
	private EditText usernameEdit;
	private Button nextButton;
	
	private static final int MSG_FORGET_REQUEST = 0x01;
	
	private static final int MSG_FORGET_REQUEST_SUCCFUL = 0x02;
	
	private static final int MSG_FORGET_REQUEST_FAILED = 0x03;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }

		int layoutId = ResourceIds.layout.cyou_com_forget_password_layout;
		// When SdkCore reports landscape orientation, the landscape variant of the layout is used.
		if (SdkCore.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			layoutId = ResourceIds.layout.cyou_com_forget_password_layout_landscape;
		}
        setContentView(layoutId);
        
        setTitleRes(ResourceIds.string.cyou_com_title_forget_password);
        initViews();
    }
	
	private void initViews() {
		contentView = findViewById(ResourceIds.id.content_layout);
		loadingView = (LoadingView) findViewById(ResourceIds.id.loading_view);
		loadingView.setText("正在操作，请稍候..");
		
		tipsLayout = (LinearLayout) findViewById(ResourceIds.id.tips_layout);
		qqTipsText = (TextView) findViewById(ResourceIds.id.qq_tips);
		phoneTipsText = (TextView) findViewById(ResourceIds.id.phone_tips);
		
		usernameEdit = (EditText) findViewById(ResourceIds.id.username_edit);
		// Prefills the name the caller passed, under the same key later used to forward it.
		String username = getIntent().getStringExtra("user_username_key");
		if (!TextUtils.isEmpty(username)) {
			usernameEdit.setText(username);
		}
		nextButton = (Button) findViewById(ResourceIds.id.next_btn);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}
	
	private void submit() {
		// Only an empty string is rejected. A name made of spaces passes here, while the name
		// forwarded on success is trimmed.
		if (TextUtils.isEmpty(usernameEdit.getText().toString())) {
			ToastUtil.showTextToast("请输入用户名");
			return;
		}
		
		hideSoftInput(this);
		// Hides the form behind the loading view until handleUiMessage restores it.
		loadingView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
		sendEmptyBackgroundMessage(MSG_FORGET_REQUEST);
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		String username = usernameEdit.getText().toString();
		
		// A fresh Message is always sent to the UI thread. Even an unknown code arrives there with
		// what 0, and it only restores the form.
		Message message = new Message();
		switch (msg.what) {
		case MSG_FORGET_REQUEST: {
			LoginRequests request = new LoginRequests();
			ForgetPasswordResult result = request.requestForgetPassword(username);;
			if (result != null) {
				if (result.isSuccess()) {
					// The config carried by the result is saved before the phone is passed on.
					DeviceInfo.saveSdkConfig(result);
					
					message.what = MSG_FORGET_REQUEST_SUCCFUL;
					message.obj = result.getPhone();
				} else {
					message.what = MSG_FORGET_REQUEST_FAILED;
					message.obj = result.getMessageOrDefault();
				}
			} else {
				message.what = MSG_FORGET_REQUEST_FAILED;
				message.obj = "网络请求失败";
			}
			
			break;
		}

		default:
			break;
		}
		
		sendUiMessage(message);
	}

	@Override
	public void handleUiMessage(Message msg) {
		// The form is restored before the switch, so every outcome ends the loading state.
		contentView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		switch (msg.what) {
		case MSG_FORGET_REQUEST_SUCCFUL: {
			String phone = (String) msg.obj;
			// With a phone, the validation screen gets the phone and the trimmed username, and
			// this screen closes. Without a phone, the tips from ValueRegistry are shown and the
			// next button is hidden, so the flow ends on this screen.
			if (!TextUtils.isEmpty(phone)) {
				Intent intent = new Intent(this, ForgetPasswordValidateActivity.class);
				intent.putExtra("phone", phone);
				intent.putExtra("user_username_key", usernameEdit.getText().toString().trim());
				startActivity(intent);
				finish();
			} else {
				qqTipsText.setText(ValueRegistry.getString("qq_tips"));
				phoneTipsText.setText(ValueRegistry.getString("phone_tips"));
				tipsLayout.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.GONE);
			}
			
			break;
		}
		case MSG_FORGET_REQUEST_FAILED: {
			String errorMsg = (String) msg.obj;
			// An empty server message falls back to a generic network-failure toast.
			if (!TextUtils.isEmpty(errorMsg)) {
				ToastUtil.showTextToast(errorMsg);
			} else {
				ToastUtil.showTextToast("请求网络失败");
			}
			
			break;
		}
		default:
			break;
		}
	}
}
