/*
 * Activity base that ties a HandlerThread, its handler and a broadcast receiver to the activity's
 * lifecycle. onCreate starts the thread and registers the receiver for the actions gathered from
 * setupActions. onDestroy unregisters, quits the thread and drops pending UI messages. The send,
 * remove and obtain helpers wrap the two handlers, and hideSoftInput closes the keyboard for the
 * focused view.
 */
package com.zenlanor.framework.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

/**
 * Screen with a background thread and a UI handler. handleBackgroundMessage runs on the thread,
 * handleUiMessage on the main thread; the actions named in setupActions reach handleBroadcast
 * while the screen lives.
 */
public class BaseWorkerFragmentActivity extends FragmentActivity {
	private HandlerThread workerThread;
	private Handler backgroundHandler;
	/**
	 * Built at construction on the main looper, so the UI helpers work even before onCreate.
	 */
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		workerThread = new HandlerThread("activity worker:" + getClass().getSimpleName());
		workerThread.start();
		// The background handler exists only after onCreate; the background send helpers throw
		// before then.
		backgroundHandler = new Handler(workerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleBackgroundMessage(msg);
			}
		};
		ArrayList<String> actions = new ArrayList<String>();
		// A subclass adds its actions here during onCreate, after super.onCreate. An empty list
		// registers a filter that matches nothing.
		setupActions(actions);
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		// Registered without a handler, so handleBroadcast runs on the main thread.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// workerThread is set only once onCreate has run, so a destroy without it skips the
		// unregister and the quit.
		if (workerThread != null) {
			unregisterReceiver(receiver);
			// Pending background messages, including delayed ones, are discarded; a message
			// already being handled finishes.
			workerThread.quit();
		}
		// A null token matches every message and callback, so no handleUiMessage runs after
		// destroy.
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

	protected void sendEmptyBackgroundMessage(int what) {
		backgroundHandler.sendEmptyMessage(what);
	}

	protected void sendEmptyBackgroundMessageDelayed(int what, long delay) {
		// The delay is in milliseconds.
		backgroundHandler.sendEmptyMessageDelayed(what, delay);
	}

	protected Message obtainUiMessage() {
		return uiHandler.obtainMessage();
	}

	protected void sendEmptyUiMessage(int what) {
		uiHandler.sendEmptyMessage(what);
	}

	protected void sendEmptyUiMessageDelayed(int what, long delay) {
		uiHandler.sendEmptyMessageDelayed(what, delay);
	}

	protected void sendUiMessage(Message msg) {
		uiHandler.sendMessage(msg);
	}

	protected void removeUiMessages(int what) {
		// Removes only queued messages with this what; a message already being handled is
		// unaffected.
		uiHandler.removeMessages(what);
	}

	protected void hideSoftInput(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token, so nothing is hidden.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
