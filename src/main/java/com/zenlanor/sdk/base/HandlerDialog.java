/*
 * Dialog base that gives subclasses a message loop on the thread that built the dialog. The send
 * helpers post to a Handler created with the dialog, and each delivered message goes to
 * onHandleMessage. The handler holds the dialog only weakly. Pending messages are removed when the
 * dialog leaves its window, so delayed messages do not outlive it. hideKeyboard hides the soft
 * input for whichever view in the dialog has focus.
 */
package com.zenlanor.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import com.zenlanor.framework.base.BaseDialog;

import java.lang.ref.WeakReference;

public class HandlerDialog extends BaseDialog {
	/**
	 * The handler is created during construction with no looper argument, so it binds to the
	 * constructing thread's looper and messages run there.
	 */
	private DialogHandler handler = new DialogHandler(this);

	protected Activity activity;
	
	public HandlerDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }
	
	protected Message obtainMessage() {
        return handler.obtainMessage();
    }
	
	protected void sendMessage(Message message) {
        handler.sendMessage(message);
    }

    protected void sendEmpty(int what) {
        handler.sendEmptyMessage(what);
    }

    protected void sendEmptyDelayed(int what, long delay) {
        handler.sendEmptyMessageDelayed(what, delay);
    }

    public void onHandleMessage(Message msg) {
    }

    // Handles messages posted to a background looper by subclasses
    public void onPostMessage(Message msg) {
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // A null token removes every callback and message for this handler, including ones queued
        // with sendEmptyDelayed.
        handler.removeCallbacksAndMessages(null);
    }
    
    protected void hideKeyboard() {
		/************************************************************
		 * 隐藏软键盘
		 ************************************************************/
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Does nothing when no view in the dialog holds focus.
		if (getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
    private static class DialogHandler extends Handler {
        private final WeakReference<HandlerDialog> owner;

        public DialogHandler(HandlerDialog owner) {
        	//弱引用
            this.owner = new WeakReference<HandlerDialog>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            // Messages that arrive after the dialog has been collected are dropped.
            if (owner.get() != null) {
            	 owner.get().onHandleMessage(msg);
            }
        }
    }
}
