/*
 * Fragment base that, in onCreate, starts its own HandlerThread, builds a background handler on
 * it, and registers a receiver for the actions a subclass adds in setupActions. onDestroy
 * unregisters the receiver, quits the thread and clears pending UI messages.
 * handleBackgroundMessage runs on the worker thread, while handleUiMessage and handleBroadcast run
 * on the main thread.
 */
package com.zenlanor.framework.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * Fragment with a background thread and a UI handler, like BaseWorkerFragmentActivity.
 */
public class BaseWorkerFragment extends Fragment {
	private HandlerThread workerThread;
	private Handler backgroundHandler;
	private Context receiverContext;
	private Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handleUiMessage(msg);
		}
	};
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleBroadcast(context, intent);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		workerThread = new HandlerThread("fragment worker:" + getClass().getSimpleName());
		workerThread.start();
		backgroundHandler = new Handler(workerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleBackgroundMessage(msg);
			}
		};
		ArrayList<String> actions = new ArrayList<String>();
		// setupActions runs inside onCreate, so a subclass cannot rely on state it sets after
		// calling super.onCreate. An empty list registers a filter that matches nothing.
		setupActions(actions);
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		// The receiver is registered on the application context, and the field keeps that context
		// so onDestroy unregisters from the same one.
		receiverContext = getActivity().getApplicationContext();
		receiverContext.registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// quit drops pending background messages, and clearing uiHandler stops handleUiMessage
		// from running after destroy.
		receiverContext.unregisterReceiver(receiver);
		workerThread.quit();
		uiHandler.removeCallbacksAndMessages(null);
	}

	public void setupActions(ArrayList<String> actions) {
	}

	public void handleBroadcast(Context context, Intent intent) {
	}

	public void handleBackgroundMessage(Message msg) {
	}

	public void handleUiMessage(Message msg) {
	}

	/**
	 * backgroundHandler is null before onCreate, so this is usable only from onCreate on.
	 */
	protected Message obtainBackgroundMessage() {
		return backgroundHandler.obtainMessage();
	}

	protected Message obtainUiMessage() {
		return uiHandler.obtainMessage();
	}

	protected void sendEmptyUiMessage(int what) {
		uiHandler.sendEmptyMessage(what);
	}
}
