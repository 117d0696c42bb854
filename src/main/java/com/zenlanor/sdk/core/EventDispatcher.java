/*
 * Delivers SDK events to the host's ISDKEventHandler on the main thread and runs the SDK's own
 * reaction to some events. dispatchEvent posts the event to a main-looper Handler. It then calls
 * handleServiceEvent synchronously on the caller's thread. For event 1 that starts an update check
 * and may schedule a service-message screen.
 */
package com.zenlanor.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlanor.sdk.api.ISDKEventHandler;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.dialog.ServiceMsgActivity;

/**
 * 事件分发.
 */
public final class EventDispatcher {
	protected static Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ISDKEventHandler handler = SdkCore.getEventHandler();
				if (null != handler) {
					int eventId = msg.arg1;
					Bundle data = (Bundle) msg.obj;
					if (data != null) {
						// Before the host sees the bundle, the stored user is replaced with the
						// result of copySimpleUser.
						User user = (User) data.getSerializable("extra_user");
						if (user != null) {
							data.putSerializable("extra_user",	user.copySimpleUser());
						}
					}
					// Exceptions from the host handler are printed so they do not propagate out of
					// handleMessage.
					try {
						handler.handleEvent(eventId, data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}

	};

	public static void dispatchEvent(int event, Bundle data) {
		uiHandler.obtainMessage(0x01, event, 0, data).sendToTarget();
		handleServiceEvent(event, data);
	}

	public static void post(Runnable runnable) {
		uiHandler.post(runnable);
	}

	public static void postDelayed(Runnable runnable, long delay) {
		uiHandler.postDelayed(runnable, delay);
	}

	// Sdk内部将自行处理的功能事件
	private static void handleServiceEvent(int event, Bundle data) {
		switch (event) {
		// 开始检查更新
		case 1: {
			UpdateWorker.getInstance().requestCheck();

			final String serviceMsg = ValueRegistry.getString("service_msg");
			if (!TextUtils.isEmpty(serviceMsg)) {
				// Shown after 6000 ms; FLAG_ACTIVITY_NEW_TASK lets startActivity work from a
				// non-Activity context.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						final Context context = SdkCore.getContext();
						if (context != null) {
							Intent intent = new Intent(context, ServiceMsgActivity.class);
							intent.putExtra("key_msg", serviceMsg);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}

				}, 1000 * 6);
			}

		}
			break;
		}
	}
	
}
