/*
 * Gives a subclass its own HandlerThread, started in the constructor, plus a main-looper handler.
 * Messages are dispatched to the overridable handleBackgroundMessage and handleUiMessage, which do
 * nothing by default.
 */
package com.zenlanor.framework.base;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * A background thread and a UI handler outside any screen.
 */
public class BaseWorker {
	protected Context context;
	private HandlerThread workerThread;
	private Handler backgroundHandler;
	/**
	 * Field initializers run before the constructor body, so the UI handler exists as soon as the
	 * object does.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handleUiMessage(msg);
		}
	};

	public BaseWorker(Context context) {
		this.context = context;
		workerThread = new HandlerThread("worker:" + getClass().getSimpleName());
		workerThread.start();
		// handleBackgroundMessage runs on workerThread, one message at a time in queue order.
		backgroundHandler = new Handler(workerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleBackgroundMessage(msg);
			}
		};
	}

	public void handleBackgroundMessage(Message msg) {
	}

	public void handleUiMessage(Message msg) {
	}

	protected void sendEmptyBackgroundMessage(int what) {
		backgroundHandler.sendEmptyMessage(what);
	}

	/**
	 * The message targets uiHandler, so sendToTarget delivers it to handleUiMessage on the main
	 * thread.
	 */
	protected Message obtainUiMessage() {
		return uiHandler.obtainMessage();
	}
}
