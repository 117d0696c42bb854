/*
 * Shows toasts on the main thread when called from any thread. The public methods post messages or
 * a Runnable to a static Handler on the main looper, which builds and shows the toast. Message 1
 * shows a custom-layout toast with a String or Spanned, message 2 a plain system toast, and
 * message 3 repeats a reusable two-line toast. The shared fields toast, titleView, contentView and
 * showCount are only touched on the main looper.
 */
package com.zenlanor.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.sdk.core.SdkCore;

public class ToastUtil {
    /**
     * Initialised when the class loads, so SdkCore.getContext() must already return a context by
     * then.
     */
    private static LayoutInflater inflater = (LayoutInflater) SdkCore.getContext().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            Context context = SdkCore.getContext();
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        Toast toast = new Toast(context);
                        View normalToast = inflater.inflate(ResourceIds.layout.toast, null);
                        TextView tv = (TextView) normalToast.findViewById(ResourceIds.id.toastText);
                        toast.setView(normalToast);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM, 0, DeviceInfo.dipToPx(context, 50.0F));
                        // Any object that is not a String is cast to Spanned.
                        if (msg.obj instanceof String) {
                            tv.setText((String) msg.obj);
                        } else {
                            tv.setText((Spanned) msg.obj);
                        }
                        toast.show();
                    }
                    break;
                case 2: {
                    // obj must be a String here. The bottom offset is DeviceInfo.dipToPx for 5,
                    // where the other toasts use 50.
                    Toast toast = Toast.makeText(context, (String) msg.obj,
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0, DeviceInfo.dipToPx(context, 5.0F));
                    toast.show();
                    break;
                }
                case 3:
                    // the double text toast is shown twice in a row
                    showCount ++;
                    // Trace: the first message sets showCount to 1 and schedules another one after
                    // 2000 ms. That second message sets it to 2 and schedules nothing more.
                    toast.show();
                    if (showCount < 2) {
                        sendEmptyMessageDelayed(3, 2000);
                    }
                    break;
                default:
                    break;
            }
        }



    };
    /**
     * Counts the shows in the current double-toast sequence; showDoubleTextToast resets it to 0.
     */
    private static int showCount;
    private static Toast toast;
    private static TextView titleView, contentView;

    public static void showSpannedToast(Spanned spanned) {
        // Spanned and String text both travel as message 1 and are told apart in handleMessage.
        handler.obtainMessage(1, spanned).sendToTarget();
    }

    public static void showTextToast(String msg) {
        handler.obtainMessage(1, msg).sendToTarget();
    }

    /**
     * The toast and its two text views are built once, on the main looper, and reused. Resetting
     * showCount restarts the two-show sequence even if one is already running.
     */
    public static void showDoubleTextToast(final Spanned title, final Spanned content) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showCount = 0;
                if (toast == null) {
                    Context context = SdkCore.getContext();
                    toast = new Toast(context);
                    View view = inflater.inflate(ResourceIds.layout.doubleTextToast, null);
                    titleView = (TextView) view.findViewById(ResourceIds.id.toastText);
                    contentView = (TextView) view.findViewById(ResourceIds.id.toastContent);
                    toast.setView(view);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM, 0, DeviceInfo.dipToPx(context, 50.0F));
                }
                titleView.setText(title);
                contentView.setText(content);
                handler.sendEmptyMessage(3);
            }
        });
    }

}
