/*
 * Connects the host app to CYouSDK. init(Application) configures the SDK from IXAppConfigs and
 * registers an event handler. attachActivity sets up statistics and push, then stores the activity
 * that the handler needs. The handler sends login outcomes to LoginManager and payment success to
 * PayManager, and it only logs events that arrive while no activity is stored. release shuts the
 * SDK down, and exit records the exit before letting the listener proceed.
 */
package com.ixbevan.pay.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenlanor.sdk.api.ISDKEventHandler;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.api.online.CYouSDK;
import com.zenlanor.sdk.api.online.SDKConfig;
import com.ixbevan.pay.app.IXAppConfigs;
import com.ixbevan.pay.app.IXAppExitListener;
import com.ixbevan.pay.app.IXExtFuncListener;
import com.ixbevan.pay.util.CommonUtils;
import com.ixbevan.stat.AStatAgent;

/**
 * 渠道管理器
 * 
 */
public class ChannelSdkManager {

	/**
	 * Read by the event handler registered in init. It stays null until attachActivity or
	 * setActivity runs, and while it is null each SDK event is only logged.
	 */
	private Activity activity = null;

	private static ChannelSdkManager instance = null;

	private ChannelSdkManager() {

	}

	public static ChannelSdkManager getInstance() {
		if (instance == null) {
			synchronized (ChannelSdkManager.class) {
				instance = new ChannelSdkManager();
			}
		}

		return instance;
	}

	/**
	 * Statistics and push setup run before the activity is stored, so SDK events are not handled
	 * until setup has finished.
	 */
	public void attachActivity(final Activity activity) {
		initStat(activity);

		IXAppConfigs.initPushAgent(activity);

		this.activity = activity;
	}

	private void initStat(Activity activity) {
		// The same "ixbevan@3000" tag is passed to setpaySdkInfo and to init(Application); it
		// should stay the same in all three places.
		AStatAgent.setInitType(activity, "pay", "ixbevan@3000");
		AStatAgent.setDebug(false);

		String version = "1.4";
		String userId = CommonUtils.getUserId(activity);
		AStatAgent.setpaySdkInfo(activity, version, IXAppConfigs.getIxbevanPayChannel(), userId, "ixbevan@3000");
		AStatAgent.init(activity);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void onResume(Activity activity) {

	}

	public void onPause(Activity activity) {

	}

	public void release(Activity activity) {

		CYouSDK.release(true);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

	}

	public void exit(Activity activity, IXAppExitListener listener) {

		AStatAgent.OnExit(0);
		// Passes true, so the host is always told it may exit.
		listener.onExit(activity, true);
	}

	public void handleExtFunc(Activity activity, IXExtFuncListener listener, int type, Intent intent) {
		if (listener != null) {
			listener.onExtFuncCallback(type, intent);
		}
	}

	public String getPayChannel(Activity activity) {
		return IXAppConfigs.getIxbevanPayChannel();
	}

	/**
	 * Call once with the Application before any login or payment. The handler maps event code 4 to
	 * a cancelled login, 1 to login success, 2 to login failure and 3 to payment success.
	 */
	public void init(Application application) {
		AStatAgent.setInitType(application, "pay", "ixbevan@3000");

		SDKConfig sdkConfig = new SDKConfig();
		sdkConfig.setAppId(IXAppConfigs.getCGameAppId());
		sdkConfig.setAppKey(IXAppConfigs.getCGameAppKey());
		sdkConfig.setOrientation(IXAppConfigs.getCGameScreenOrientation());
		CYouSDK.init(application, sdkConfig, new ISDKEventHandler() {
			@Override
			public void handleEvent(int eventCode, Bundle bundle) {
				Log.e("ISDKEventHandler", "handleEvent eventCode=" + eventCode);
				if (activity != null) {
				switch (eventCode) {
				case 4:
					// A cancel event is reported as a failure only when the SDK has no logged-in
					// session.
					if (!CYouSDK.isLogin())
						LoginManager.getInstance().loginFail(activity, "登录取消.");
					break;
				case 1:
					// On success the SDK's current user is passed to LoginManager.verifyUser for
					// server verification; a null user is treated as a failed login.
					User user = CYouSDK.getCurrentUser();

					if (user != null) {
						LoginManager.getInstance().verifyUser(activity, user);
					} else {
						LoginManager.getInstance().loginFail(activity, "登录失败.");
					}
					break;
				case 2:
					bundle.getString("extra_error_message");
					LoginManager.getInstance().loginFail(activity, "登录失败.");
					break;
				case 3:
					// PayManager.onPaySuccess relies on the order id and listener stored by the
					// most recent startPay.
					PayManager.getInstance().onPaySuccess();
					break;
				default:
					break;
				}

			}

		}


		});
	}
}
