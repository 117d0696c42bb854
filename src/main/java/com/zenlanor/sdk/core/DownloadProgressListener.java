/*
 * Forwards download callbacks as broadcasts built by DownloadHelper.createStateIntent, using
 * notify type 17 for errors and 16 for progress.
 */
package com.zenlanor.sdk.core;

import android.content.Context;
import android.content.Intent;

import com.zenlanor.download.DownloadFile;
import com.zenlanor.download.IProgressListener;

public class DownloadProgressListener implements IProgressListener {
	private Context context;
	
	public DownloadProgressListener(Context context) {
		this.context = context;
	}

	@Override
	public void onError(DownloadFile file, int error) {
		// Error codes 10, 13 and 17 are not broadcast.
		if (error != 10 
				&& error != 13
				&& error != 17) {
			Intent intent = DownloadHelper.createStateIntent(file.getKey(), 17, error);
			context.sendBroadcast(intent);
		}
		
	}

	@Override
	public void onProgressChanged(DownloadFile file, int state) {
		String key = file.getKey();
		// Only states 1, 4, 5 and 6 are broadcast; all others are dropped.
		if (state == 1
				|| state == 4
				|| state == 5
				|| state == 6) {
			Intent intent = DownloadHelper.createStateIntent(key, 16, state);
			context.sendBroadcast(intent);
		}
		
	}

	
	
}
