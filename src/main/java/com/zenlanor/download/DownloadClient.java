/*
 * Static entry point for the download code. bindService binds DownloadService with
 * BIND_AUTO_CREATE and returns a token holding the context and connection that unbindService
 * needs. Listener registration and shutdown pass straight to DownloadCenter, which does not depend
 * on the binding.
 */
package com.zenlanor.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds DownloadService and forwards to DownloadCenter.
 */
public class DownloadClient {

	/**
	 * What bindService returns, to unbind with.
	 */
	public static class ServiceToken {
		Context context;
		ServiceConnection connection;

		ServiceToken(Context context, ServiceConnection connection) {
			this.context = context;
			this.connection = connection;
		}
	}

	public interface ConnectionCallback {
		void onConnected();
	}

	/**
	 * Returns null when the service can't be bound.
	 */
	public static ServiceToken bindService(Context context, final ConnectionCallback callback) {
		ServiceConnection connection = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (callback != null) {
					// Runs on the main thread once the service is up; a null callback is allowed.
					callback.onConnected();
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		Intent intent = new Intent(context, DownloadService.class);
		// A failed bind gives a null token, so callers must check for null before passing the
		// token to unbindService.
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			return null;
		}
		return new ServiceToken(context, connection);
	}

	public static void addProgressListener(IProgressListener listener) {
		DownloadCenter.addProgressListener(listener);
	}

	public static void unbindService(ServiceToken token) {
		// Unbinds through the same context and connection that bound.
		token.context.unbindService(token.connection);
	}

	/**
	 * Stops the downloads under way.
	 */
	public static void shutdown() {
		DownloadCenter.stopAll();
	}
}
