/*
 * Runs one install attempt: notifies start, then tries PackageUtil.installSilent. When that does
 * not return 1, it opens the normal installer, records the path and reports a fallback; a return
 * of 1 is reported as success.
 */
package com.zenlanor.sdk.core;

import com.zenlanor.framework.utils.PackageUtil;

/**
 * 安装运行.
 */
class InstallRunnable implements Runnable {
	/**
	 * Only its listener is read; the context, pending set and path table are InstallHelper's
	 * static fields.
	 */
	final InstallHelper helper;
	private final String apkPath;
	private final String packageName;
	private final int versionCode;
	
	InstallRunnable(InstallHelper helper, String apkPath, String packageName, int versionCode) {
		this.helper = helper;
		this.apkPath = apkPath;
		this.packageName = packageName;
		this.versionCode = versionCode;
	}


	@Override
	public void run() {
		if (helper.listener != null) {
			helper.listener.onInstallStart(apkPath, packageName, versionCode);
		}
		
		int ret = PackageUtil.installSilent(InstallHelper.context, apkPath);
		// The pending mark is cleared whatever installSilent returns, so the package can be queued
		// again.
		InstallHelper.pendingPackages.remove(packageName);
		if (ret != 1) {
			//静默安装未成功，走传统的安装方式
			PackageUtil.installNormal(InstallHelper.context, apkPath);
			InstallHelper.installedPaths.put(packageName, apkPath);
			if (helper.listener != null) {
				helper.listener.onInstallFallback(apkPath, packageName, versionCode);
			}
		} else {
			if (helper.listener != null) {
				if(ret ==1)
				{
					helper.listener.onInstallSuccess(apkPath, packageName, versionCode);
				}
				else
				{
					helper.listener.onInstallError(apkPath, packageName, versionCode, ret);
				}
			}
		}
	}
}
