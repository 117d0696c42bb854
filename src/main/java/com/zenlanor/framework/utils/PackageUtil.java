package com.zenlanor.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class PackageUtil {
	/**
	 * Hands the APK file to the system installer.
	 */
	public static void installNormal(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Installs through "pm install -r"; 1 on success, else the command's exit code (-1 when it
	 * can't run).
	 */
	public static int installSilent(Context context, String path) {
		try {
			int code = Runtime.getRuntime().exec(new String[] { "pm", "install", "-r", path }).waitFor();
			return code == 0 ? 1 : code;
		} catch (Exception e) {
			return -1;
		}
	}
}
