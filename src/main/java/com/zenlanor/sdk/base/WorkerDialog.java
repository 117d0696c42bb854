/*
 * Adds a background thread to HandlerDialog. Each instance starts a HandlerThread named after its
 * runtime class in the constructor. The worker send helpers queue messages on that thread's
 * looper, where they reach onPostMessage off the main thread, while the parent's helpers keep
 * delivering to onHandleMessage. When the dialog leaves its window the worker looper is quit.
 */
package com.zenlanor.sdk.base;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WorkerDialog extends HandlerDialog {
    private WorkerHandler workerHandler;
    /**
     * This field initializer runs before the constructor body, and getClass returns the runtime
     * class, so a subclass's name is used.
     */
    private HandlerThread workerThread = new HandlerThread("dialog worker:"
            + getClass().getSimpleName());
    
    public WorkerDialog(Activity activity, int theme) {
        super(activity, theme);

        workerThread.start();
        // getLooper waits until the started thread has prepared its looper, so start must come
        // first.
        workerHandler = new WorkerHandler(this, workerThread.getLooper());
    }

    protected void sendWorkerEmpty(int what) {
        workerHandler.sendEmptyMessage(what);
    }

    protected void sendWorkerEmptyDelayed(int what, long delay) {
        workerHandler.sendEmptyMessageDelayed(what, delay);
    }

    protected Message obtainWorkerMessage() {
        return workerHandler.obtainMessage();
    }

    protected void sendWorkerMessage(Message message) {
        workerHandler.sendMessage(message);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (workerHandler != null && workerHandler.getLooper() != null) {
            // After quit, messages sent through the worker helpers are no longer delivered and the
            // thread ends.
            workerHandler.getLooper().quit();
        }
    }
    
    private static class WorkerHandler extends Handler {
        private final WeakReference<WorkerDialog> owner;

        WorkerHandler(WorkerDialog owner, Looper looper) {
            super(looper);
            this.owner = new WeakReference<WorkerDialog>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            if (owner.get() != null) {
                // This runs on the worker thread, so onPostMessage must not touch views directly;
                // it can hand results back through the main-thread helpers.
                owner.get().onPostMessage(msg);
            }
        }
    }
}
