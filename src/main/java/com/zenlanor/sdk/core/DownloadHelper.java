/*
 * Static helpers that turn an ItemInfo into download parameters, check network, SD card and free
 * space before starting a download through DownloadCenter, and report whether a download is
 * finished. startDownloadTask builds the ParamsWrapper with buildParams and passes it to
 * startDownload. State 5 is left out of the pending size and is required for completion.
 */
package com.zenlanor.sdk.core;

import android.content.Intent;
import android.text.TextUtils;

import com.zenlanor.download.DownloadCenter;
import com.zenlanor.download.DownloadFile;
import com.zenlanor.download.IProgressListener;
import com.zenlanor.download.manager.ParamsWrapper;
import com.zenlanor.framework.utils.SDCardUtil;
import com.zenlanor.sdk.model.ItemInfo;
import com.zenlanor.sdk.util.FileUtil;
import com.zenlanor.sdk.util.NetworkUtil;
import com.zenlanor.sdk.util.ToastUtil;

import java.util.ArrayList;

/**
 * 下载助手.
 */
public class DownloadHelper {
	/**
	 * Sums getFileSize of every listed download whose state is not 5; returns 0 for a null or
	 * empty list.
	 */
	private static long getPendingDownloadSize() {
		long used = 0;
		
		ArrayList<DownloadFile> downloads = DownloadCenter.getDownloadList();
		if (downloads != null && downloads.size() > 0) {
			for (DownloadFile item : downloads) {
				if (item.getState() != 5) {
					used += item.getFileSize();
				}
			}
		}
		
		return used;
	}
	
	/**
	 * Builds the broadcast that DownloadProgressListener sends, carrying the download key, a
	 * notify type and a state or error code.
	 */
	public static Intent createStateIntent(String key, int notifyType, int state) {
		Intent intent = new Intent("com.zenlanor.sdk.action_download_state_changed");
		intent.putExtra("key", key);
		intent.putExtra("notifyType", notifyType);
		intent.putExtra("state", state);
		return intent;
	}
	
	/**
	 * Example: name "My:Game" and extra "k1" give apkDir + "MyGame-k1.apk"; the same extra is the
	 * download key in buildParams.
	 */
	public static String getApkPath(ItemInfo itemInfo) {
		return StoragePaths.apkDir + sanitizeFileName(itemInfo.getName()) + "-" + itemInfo.getExtra() + ".apk";
	}
	
	/**
	 * Removes the nine characters \ / * ? : " < > | and returns "" for null or empty, e.g. "a/b?c"
	 * becomes "abc".
	 */
	public static String sanitizeFileName(String name) {
		return TextUtils.isEmpty(name) ? "" : name.replace("\\", "").replace("/", "").replace("*", "").replace("?", "").replace(":", "").replace("\"", "").replace("<", "").replace(">", "").replace("|", "");
	}
	
	public static void startDownload(ParamsWrapper wrapper, IProgressListener listener) {
		if (!NetworkUtil.hasNetwork(SdkCore.getContext())) {
			ToastUtil.showTextToast("请检查您的网络连接");
		} else if (!SDCardUtil.hasSDCard()) {
			ToastUtil.showTextToast("SD卡未挂载");
		} else {
			// 额外预留10M空间
			long needed = wrapper.getFileSize() + getPendingDownloadSize() + 10 * 1024 * 1024;
			// Required space is the new file, plus all unfinished downloads, plus 10 MB: a 50 MB
			// file with 20 MB pending needs 80 MB.
			if(!SDCardUtil.hasEnoughSpace(needed)) {
				ToastUtil.showTextToast("SD卡空间不足");
			} else {
				DownloadCenter.startDownload(wrapper, listener);
			}
		}
	}
	public static void startDownloadTask(ItemInfo itemInfo, IProgressListener listener) {
			ParamsWrapper wrapper = buildParams(itemInfo);
			startDownload(wrapper, listener);
		}

	public static String getApkFileName(ItemInfo item) {
		return sanitizeFileName(item.getName()) + ".apk";
	}
	
	/**
	 * True only when the key is non-empty, the download is in state 5 and its file still exists on
	 * disk.
	 */
	public static boolean isDownloadComplete(String key) {
		if (!TextUtils.isEmpty(key)) {
			DownloadFile info = DownloadCenter.getDownloadFile(key);
			if (info != null && info.getState() == 5) {
				return FileUtil.isFile(info.getFilePath());
			}
		}
		
		return false;
	}

	public static ParamsWrapper buildParams(ItemInfo itemInfo) {
		String key = itemInfo.getExtra();
		String resUrl = itemInfo.getCode();
		String filePath = getApkPath(itemInfo);
		String fileName = getApkFileName(itemInfo);
		// Size comes from getTime and the key from getExtra, which is the key UpdateWorker later
		// passes to isDownloadComplete.
		long fileSize = itemInfo.getTime();
		String ext1 = String.valueOf(itemInfo.getId());
		String ext2 = itemInfo.getName();
		String ext3 = itemInfo.getIcon();
		String ext4 = String.valueOf(itemInfo.getCount());
		String ext5 = itemInfo.getDesc();
		String ext6 = itemInfo.getUrl();
		
		ParamsWrapper params = new ParamsWrapper();
		params.setKey(key);
		params.setResUrl(resUrl);
		params.setFilePath(filePath);
		params.setFileName(fileName);
		params.setFileSize(fileSize);
		params.setClassId(1);
		params.setExt1(ext1);
		params.setExt2(ext2);
		params.setExt3(ext3);
		params.setExt4(ext4);
		params.setExt5(ext5);
		params.setExt6(ext6);
		
		return params;
	}
	
	
}
