/*
 * Static entry points shared by the SDK's public facades. Every method except isLogin first calls
 * checkInit, so a call made before SdkCore reports initialization throws a RuntimeException in the
 * caller's thread. The methods then forward to SdkCore, UserSession or EventDispatcher. Payment is
 * not started directly but posted as a Runnable to EventDispatcher.
 */
package com.zenlanor.sdk.api;

import android.app.Activity;

import com.zenlanor.account.UserSession;
import com.zenlanor.sdk.core.EventDispatcher;
import com.zenlanor.sdk.core.SdkCore;

/**
 * SDK 对外接口的公共基类，提供登录状态、用户信息、配置及支付入口。
 */
public abstract class AbsPlatform {

	/**
	 * 是否已经登录
	 * 
	 * @return
	 */
	public static boolean isLogin() {
		// Does not call checkInit, so login state can be queried before the SDK is initialized.
		return UserSession.isLoggedIn();
	}

	/**
	 * 检查sdk是否已初始化，未初始化时抛出异常
	 */
	protected static void checkInit() {
		if (!SdkCore.isInitialized()) {
			throw new RuntimeException("sdk还没有初始化.");
		}
	}

	/**
	 * 释放sdk
	 * 
	 * @param forceRelease
	 *            是否强制释放占用的资源。
	 */
	public static void release(boolean forceRelease) {
		checkInit();
		SdkCore.exit(forceRelease);
	}

	/**
	 * <b>获取当前登录的用户信息</b>
	 * 
	 * @return
	 */
	public static User getCurrentUser() {
		checkInit();
		return UserSession.getUser();
	}

	/**
	 * 获取游戏提供的SDK配置
	 * 
	 * @return
	 */
	public static AbsSDKConfig getSDKConfig() {
		checkInit();
		return SdkCore.getSdkConfig();
	}

	/**
	 * 获取SDK的版本号
	 * 
	 * @return
	 */
	public static String getVersionName() {
		checkInit();
		return SdkCore.getSdkVersionName();
	}

	/**
	 * 调用支付界面的入口
	 * 
	 * @param activity
	 *            当前 activity
	 * @param payInfo
	 *            订单信息
	 */
	public static void invokePayActivity(final Activity activity,
			final PayInfo payInfo) {
		checkInit();
		// checkInit has already run synchronously, so an uninitialized SDK fails in the caller,
		// not inside the dispatched task.
		EventDispatcher.post(new Runnable() {
			@Override
			public void run() {
				SdkCore.startPay(activity, payInfo);
			}
		});
	}
}
