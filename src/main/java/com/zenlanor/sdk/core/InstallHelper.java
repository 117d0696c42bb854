/*
 * Queues APK installs on a background HandlerThread, one at a time, and reports results through an
 * InstallListener. init must run first, since it sets the shared context, PackageManager, pending
 * set, path table and worker handler. queueInstall reads the package name and version from the
 * archive, rejects a package already pending, marks it pending and posts a message. The handler
 * then calls installAndRecord, which opens the system installer, clears the pending mark, records
 * the path and reports a fallback.
 */
package com.zenlanor.sdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlanor.framework.utils.PackageUtil;
import com.zenlanor.sdk.util.FileUtil;
import com.zenlanor.sdk.util.ToastUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * 安装助手.
 */
@SuppressLint("HandlerLeak")
public class InstallHelper {
	/**
	 * Shared with InstallBroadcaster; the event value is stored under the extra "state".
	 */
	public static Intent createStateIntent(String action, int event, String packageName, int versionCode, String filePath) {
		Intent intent = new Intent(action);
		intent.putExtra("state", event);
		intent.putExtra("packageName", packageName);
		intent.putExtra("versionCode", versionCode);
		intent.putExtra("filePath", filePath);
		return intent;
	}
	
	private static InstallHelper instance;
	
	/**
	 * Created on first call; the helper has no handler or PackageManager until init runs.
	 */
	public static InstallHelper getInstance() {
		if (instance == null) {
			instance = new InstallHelper();
		}
		return instance;
	}
	
	private InstallHelper() {
		
	}
	
	private final int pendingLimit = 32;
	
	/**
	 * Package names between queueInstall and the hand-off to the installer; a synchronized set
	 * because it is filled on the caller's thread and emptied on the worker.
	 */
	static Set<String> pendingPackages;
	/**
	 * Maps a package name to the APK path last handed to the installer for it.
	 */
	static Hashtable<String, String> installedPaths;
	InstallListener listener;
	
	private static HandlerThread workerThread;
	private static InstallHandler handler;
	
	/**
	 * Static so InstallRunnable can read it, along with the pending set and path table, without an
	 * instance.
	 */
	static Context context;
	private static PackageManager packageManager;
	
	public void init(Context context) {
		InstallHelper.context = context;
		packageManager = InstallHelper.context.getPackageManager();
		pendingPackages = Collections.synchronizedSet(new HashSet<String>());
		installedPaths = new Hashtable<String, String>();
		
		workerThread = new HandlerThread("InstallHelper " + getClass().getSimpleName());
		workerThread.start();
		handler = new InstallHandler(workerThread.getLooper());
	}
	
	public void setListener(InstallListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Unlike queueInstall, tells the user when the path is empty or not a file.
	 */
	public void installFile(String filepath) {
		if (TextUtils.isEmpty(filepath) || !FileUtil.isFile(filepath)) {
			ToastUtil.showTextToast("文件路径错误.");
			return;
		}
		
		queueInstall(filepath);
	}
	
	public void queueInstall(String filePath) {
		if (TextUtils.isEmpty(filePath) || !FileUtil.isFile(filePath)) {
			return;
		}
		
		// Parses the APK without installing it; null means the archive could not be read.
		PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filePath, 0);
		if (packageInfo == null) {
			ToastUtil.showTextToast("安装包已损坏");
			return;
		}
		
		String packageName = packageInfo.packageName;
		int versionCode = packageInfo.versionCode;
		if (isInstalling(packageName)) {
			ToastUtil.showTextToast("正在安装，请稍候..");
			return;
		}
		
		// Marked before posting, so a second call for the same package during the install is
		// rejected above.
		pendingPackages.add(packageName);
		Message message = handler.obtainMessage();
		message.what = 0x20;
		Bundle bundle = new Bundle();
		bundle.putString("filePath", filePath);
		bundle.putString("packageName", packageName);
		bundle.putInt("versionCode", versionCode);
		message.setData(bundle);
		handler.sendMessage(message);
	}
	
	public boolean isInstalling(String packageName) {
		return pendingPackages.contains(packageName);
	}
	
	
	
	final class InstallHandler extends Handler {
		InstallHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0x20:
				Bundle bundle = msg.getData();
				String filePath = bundle.getString("filePath");
				String packageName = bundle.getString("packageName");
				int versionCode = bundle.getInt("versionCode");
				
				// A null name becomes "" because installedPaths is a Hashtable, which rejects null
				// keys.
				if(packageName==null)packageName="";
				installAndRecord(filePath, packageName, versionCode);
				break;
			}
		}
	}


	
	/**
	 * Whether or not the package is this app's own, the file goes to PackageUtil.installNormal,
	 * the pending mark is cleared, the path is recorded and the listener gets onInstallFallback
	 * rather than success.
	 */
	private void installAndRecord(String filePath, String packageName, int versionCode) {
		if(!SdkCore.getContext().getPackageName().equals(packageName))
		{
			//非自更新走传统的安装方式
			PackageUtil.installNormal(context, filePath);
			pendingPackages.remove(packageName);
			installedPaths.put(packageName, filePath);
			
			if (listener != null) {
				listener.onInstallFallback(filePath, packageName, versionCode);
			}
		}
		else
		{
			PackageUtil.installNormal(context, filePath);
			pendingPackages.remove(packageName);
			installedPaths.put(packageName, filePath);
			if (listener != null) {
				listener.onInstallFallback(filePath, packageName, versionCode);
			}
		}
	}
	
	public interface InstallListener {
		void onInstallStart(String filePath, String packageName, int versionCode);
		void onInstallError(String filePath, String packageName, int versionCode, int errorCode);
		void onInstallSuccess(String filePath, String packageName, int versionCode);
		void onInstallFallback(String filePath, String packageName, int versionCode);
	}
}
