package com.zenlanor.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The service the SDK binds so that downloads keep the process alive; the work is done by
 * DownloadCenter.
 */
public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return new Binder();
	}
}
