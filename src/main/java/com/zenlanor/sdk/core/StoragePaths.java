/*
 * Fixed directory layout under external storage: an app root with Apk, image, Log and common
 * subfolders. Helpers create the tree, or wipe and recreate it, and both act only while external
 * storage is mounted.
 */
package com.zenlanor.sdk.core;

import android.os.Environment;

import com.zenlanor.sdk.util.FileUtil;

/**
 * 存储路径.
 */
public class StoragePaths {
	// 扩展目录
	public static final String externalStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
	// 根目录
	public static final String appDir = externalStorage + "/CYou/";
	// Apk目录
	public static final String apkDir = appDir + "Apk/";
	// 图片目录
	public static final String imageDir = appDir + ".image/";
	// 日志目录
	public static final String logDir = appDir + "Log/";
	// 日志文件
	public static final String logFile = logDir + "log.txt";
	
	// 通用目录
	public static final String commonDir = appDir + "common/";
	// ud目录
	public static final String updateDir = commonDir + "ud/";
	// 配置文件目录
	public static final String configDir = commonDir + "config/";
	// 通用图片目录
	public static final String commonImageDir = commonDir + ".image/";
	
	/**
	 * The order puts each parent before its children.
	 */
	public static void createDirs() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ensureDir(appDir);
			ensureDir(apkDir);
			ensureDir(imageDir);
			ensureDir(logDir);
			
			ensureDir(commonDir);
			ensureDir(updateDir);
			ensureDir(configDir);
			ensureDir(commonImageDir);
		}
	}
	
	/**
	 * Calls createDirectory unless FileUtil.isFile already reports the path.
	 */
	private static void ensureDir(String path) {
		if (!FileUtil.isFile(path)) {
			FileUtil.createDirectory(path, false);
		}
	}
	
	/**
	 * Deletes the whole app root, including downloaded APKs and logs, before createDirs rebuilds
	 * the empty tree.
	 */
	public static void resetDirs() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			FileUtil.deleteRecursively(appDir);
			createDirs();
		}
	}
}
