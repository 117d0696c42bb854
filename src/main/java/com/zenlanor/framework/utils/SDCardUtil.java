/*
 * Reports whether external storage is mounted and whether the free bytes StatFs counts there cover
 * a requested size.
 */
package com.zenlanor.framework.utils;

import android.os.Environment;
import android.os.StatFs;

public class SDCardUtil {
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean hasEnoughSpace(long needed) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBytes() >= needed;
	}
}
