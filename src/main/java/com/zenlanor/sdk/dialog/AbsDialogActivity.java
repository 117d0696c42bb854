/*
 * Activity-based counterpart of AbsDialog. onCreate turns the activity into a titleless,
 * transparent, centered window that ignores outside touches on API 11 and later, inflates the same
 * frame and inserts the subclass content. Clicks run the matching listener and then finish the
 * activity. Unlike AbsDialog, the divider here follows only the negative button, and the button
 * bar is never hidden.
 */
package com.zenlanor.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.ResourceIds;

public abstract class AbsDialogActivity extends Activity implements OnClickListener {

    private TextView titleView;
    private Button positiveButton;
    private Button negativeButton;
    private ImageView closeButton;

    private OnClickListener positiveListener;
    private OnClickListener negativeListener;

    private android.view.WindowManager.LayoutParams windowParams;
    private Context context;
    private View divider;

    private View contentView;

    /**
     * Called inside onCreate after the frame's views are looked up. Subclass views created here
     * are therefore usable once super.onCreate returns.
     */
    protected abstract View createContentView();

    public void setPositiveListener(OnClickListener listener) {
        this.positiveListener = listener;
    }

    /**
     * Works only after onCreate has assigned titleView; earlier calls would hit a null field.
     */
    public void setTitle(String title) {

        titleView.setText(title);
    }

    /**
     * The divider mirrors the negative button alone, whatever the positive button's state.
     */
    public void setNegativeVisible(boolean isVisible) {

        negativeButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        divider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setNegativeListener(OnClickListener listener) {
        this.negativeListener = listener;
    }


    public void setPositiveText(String text) {
        positiveButton.setText(text);
    }

    /**
     * Positive and negative clicks finish the activity even without a listener. The close button
     * only finishes.
     */
    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == ResourceIds.id.positiveButton) {
            if (positiveListener != null) {
                positiveListener.onClick(view);
            }
            finish();
        } else if (vid == ResourceIds.id.negativeButton) {
            if (negativeListener != null) {
                negativeListener.onClick(view);
            }
            finish();
        } else if (vid == ResourceIds.id.closeButton) {
            finish();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Has to be requested before setContentView, which comes further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // setFinishOnTouchOutside exists only from API 11, hence the version check and the NewApi
        // suppression.
        if (DeviceInfo.getSdkInt() >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }
        LinearLayout parent = (LinearLayout) this.getLayoutInflater().inflate(
                ResourceIds.layout.dialogFrame, null);
        titleView = (TextView) parent.findViewById(ResourceIds.id.dialogTitle);
        positiveButton = (Button) parent.findViewById(ResourceIds.id.positiveButton);
        negativeButton = (Button) parent.findViewById(ResourceIds.id.negativeButton);
        divider = parent.findViewById(ResourceIds.id.buttonDivider);
        closeButton = (ImageView) parent.findViewById(ResourceIds.id.closeButton);

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        LinearLayout contentContainer = (LinearLayout) parent
                .findViewById(ResourceIds.id.contentContainer);

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        contentView = createContentView();
        contentContainer.addView(contentView, params);
        this.setContentView(parent);

        Window window = this.getWindow();
        windowParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        // Same sizing rule as AbsDialog: 80% of the width in portrait and 50% in landscape, for
        // example 864 px on a 1080x1920 screen.
        if (w < h) {
            windowParams.width = (int) (w * 0.8);
        } else {
            windowParams.width = (int) (w * 0.5);
        }
        window.setAttributes(windowParams);
    }
}
