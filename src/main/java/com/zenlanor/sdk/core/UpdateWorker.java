/*
 * Checks for an app update on a background thread and acts on the result on the UI thread.
 * requestCheck posts message 512. Unless a given package is installed, the background handler
 * requests update info and forwards a successful result as message 256. The UI handler then either
 * offers to install an already downloaded APK or starts the download on Wi-Fi.
 */
package com.zenlanor.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.zenlanor.download.DownloadCenter;
import com.zenlanor.download.DownloadFile;
import com.zenlanor.framework.base.BaseWorker;
import com.zenlanor.sdk.model.ItemInfo;
import com.zenlanor.sdk.dialog.InstallConfirmActivity;
import com.zenlanor.sdk.stats.SettingPrefs;
import com.zenlanor.sdk.request.AppUpdateRequests;
import com.zenlanor.sdk.request.AppUpdateRequests.UpdateInfo;
import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.NetworkUtil;

public class UpdateWorker extends BaseWorker {
	private static UpdateWorker instance;

	/**
	 * Synchronized so that concurrent first calls build a single worker, bound to SdkCore's
	 * context at that moment.
	 */
	public synchronized static UpdateWorker getInstance() {
		if (instance == null) {
			instance = new UpdateWorker(SdkCore.getContext());
		}

		return instance;
	}

	private UpdateWorker(Context context) {
		super(context);
	}

	public void requestCheck() {
		sendEmptyBackgroundMessage(512);
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 512:
			// The update request is skipped entirely when getPackageInfo finds this package on the
			// device.
			if (DeviceInfo.getPackageInfo(SdkCore.getContext(), "net.sifuba.platform") == null)
			{
				final long appId = SdkCore.getAppId();
				AppUpdateRequests update = new AppUpdateRequests();
				UpdateInfo updateInfo = update.requestAppUpdate(appId);
				if (updateInfo != null && updateInfo.isSuccess()) {
					Message msg2 = obtainUiMessage();
					msg2.what = 256;
					msg2.obj = updateInfo;
					msg2.sendToTarget();
				}
			}
			
			break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 256:
			if (msg.obj != null && msg.obj instanceof UpdateInfo) {
				UpdateInfo updateInfo = (UpdateInfo) msg.obj;
				if (updateInfo != null && updateInfo.isSuccess()) {
					String content = updateInfo.getTip() + ValueRegistry.getString("download_finish_tips");
					ItemInfo appInfo = updateInfo.getAppInfo();
					String key = appInfo.getExtra();
					if (DownloadHelper.isDownloadComplete(key)) {
						// The counter rises on every check that finds a finished download, and the
						// dialog appears only at 3, 10 or 30. For example, a stored 2 becomes 3,
						// shows the dialog and stores 3; a stored 30 becomes 31 and shows nothing
						// from then on.
						int installTips = SettingPrefs.getInstance()
								.getInstallTipsTimes()+1;
						if (installTips == 3 || installTips == 10|| installTips == 30) {
							DownloadFile info = DownloadCenter
									.getDownloadFile(key);
							// 显示安装提示对话框
							Context context = SdkCore.getContext();
							Intent intent = new Intent(context,
									InstallConfirmActivity.class);
							intent.putExtra("key_msg", content);
							intent.putExtra("key_file_path",
									info.getFilePath());
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
						SettingPrefs.getInstance().setInstallTipsTimes(
								installTips);
					} else {
						// Without Wi-Fi nothing is downloaded; the download starts with no
						// progress listener.
						if (NetworkUtil.isWifi(SdkCore.getContext())) {
							// wifi网络
							DownloadHelper.startDownloadTask(appInfo, null);
						}
					}
				}
			}
			break;
		}
	}

}
