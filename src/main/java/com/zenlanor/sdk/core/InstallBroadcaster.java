/*
 * Turns install results from InstallHelper into broadcasts on one action, with state 1 for start,
 * 3 for error, 2 for success and 4 for fallback. For an error it also shows a toast naming the
 * reason.
 */
package com.zenlanor.sdk.core;

import android.content.Context;
import android.content.Intent;

import com.zenlanor.sdk.util.FileUtil;
import com.zenlanor.sdk.util.ToastUtil;

/**
 * 安装广播.
 */
public class InstallBroadcaster implements InstallHelper.InstallListener {
	private Context context;
	
	public InstallBroadcaster(Context context) {
		this.context = context;
	}

	@Override
	public void onInstallStart(String filePath, String packageName, int versionCode) {
		Intent intent = InstallHelper.createStateIntent("com.zenlanor.sdk.action_install_state_changed", 
				1, packageName, versionCode, filePath);
		context.sendBroadcast(intent);
	}

	@Override
	public void onInstallError(String filePath, String packageName, int versionCode, int errorCode) {
		Intent intent = InstallHelper.createStateIntent("com.zenlanor.sdk.action_install_state_changed", 
				3, packageName, versionCode, filePath);
		context.sendBroadcast(intent);
		
		String content;
		// Maps installer error codes to messages: -12 SDK version too low, -4 not enough space, -7
		// signature mismatch, -2 bad package; any other code asks the user to retry.
		switch (errorCode) {
		case -12:
			content = "SDK版本过低";
			break;
		case -4:
			content = "安装空间不足";
			break;
		case -7:
			content = "签名不一致";
			break;
		case -2:
			content = "安装包出错";
			break;
		default:
			content = "安装失败，请重试";
			break;
		}
		
		ToastUtil.showTextToast(content);
	}

	/**
	 * The APK is deleted before the success broadcast goes out, so receivers cannot rely on the
	 * file at filePath.
	 */
	@Override
	public void onInstallSuccess(String filePath, String packageName, int versionCode) {
		//安装成功，删除安装文件
		FileUtil.deleteRecursively(filePath);
		
		Intent intent = InstallHelper.createStateIntent("com.zenlanor.sdk.action_install_state_changed", 
				2, packageName, versionCode, filePath);
		context.sendBroadcast(intent);
	}

	@Override
	public void onInstallFallback(String filePath, String packageName, int versionCode) {
		Intent intent = InstallHelper.createStateIntent("com.zenlanor.sdk.action_install_state_changed", 
				4, packageName, versionCode, filePath);
		context.sendBroadcast(intent);
	}

}
