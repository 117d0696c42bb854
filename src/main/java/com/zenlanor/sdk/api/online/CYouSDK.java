/*
 * Public facade for the online SDK. init forwards the config, the event handler and the fixed
 * version code and name to SdkCore. invokeLogin opens the login dialog and is synchronized. It
 * uses the static isLogining flag so that only one dialog is requested until the current one is
 * dismissed. init must run first, or checkInit throws.
 */
package com.zenlanor.sdk.api.online;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.zenlanor.sdk.api.AbsPlatform;
import com.zenlanor.sdk.api.AbsSDKConfig;
import com.zenlanor.sdk.api.ISDKEventHandler;
import com.zenlanor.sdk.core.CrashHandler;
import com.zenlanor.sdk.core.EventDispatcher;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.dialog.LoginDialog;
import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.NetworkUtil;
import com.zenlanor.sdk.util.ToastUtil;

/**
 * 开发者集成SDK接口 <br>
 */
public class CYouSDK extends AbsPlatform {

	/**
	 * 版本号
	 */
	private static final String SDK_VERSION_NAME = "1.0.8";
	private static final int SDK_VERSION_CODE = 108;

	/**
	 * 异常捕获只设置一个
	 */
	private static boolean isSetExceptionHandler;

	/**
	 * 初始化SDK
	 */
	public static void init(Context ctx, AbsSDKConfig sdkConfig,
			ISDKEventHandler handler) {
		SdkCore.init(ctx, sdkConfig, SDK_VERSION_CODE, SDK_VERSION_NAME,
				handler);
	}

	/**
	 * 登录入口，登录对话框显示期间为true<br>
	 */
	static boolean isLogining;

	public synchronized static void invokeLogin(final Activity activity) {
		checkInit();

		// Runs before the network check, so it happens even when login is then refused for lack of
		// a network.
		DeviceInfo.initSdk();
		if (!NetworkUtil.hasNetwork(activity)) {
			ToastUtil.showTextToast("请检查您的网络连接");
			return;
		}

		// Installed once per process, on the first call that gets past the network check, even if
		// the activity then turns out to be null or finishing.
		if (!isSetExceptionHandler) {
			isSetExceptionHandler = true;
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
		}

		if (activity == null || activity.isFinishing())
			return;

		if (isLogining) {
			ToastUtil.showTextToast("正在登录中..");
			return;
		}
		// Set before the dialog exists and cleared only by the dismiss listener, so a second call
		// in between shows the in-progress toast and returns.
		isLogining = true;
		EventDispatcher.post(new Runnable() {
			@Override
			public void run() {
				LoginDialog dlg = new LoginDialog(activity);
				dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						isLogining = false;
					}
				});
				dlg.show();
			}
		});
	}

}
