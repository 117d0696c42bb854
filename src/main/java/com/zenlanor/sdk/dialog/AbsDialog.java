/*
 * Base for in-activity dialogs built on WorkerDialog. The constructor inflates a shared frame
 * (title, positive and negative buttons, divider, close button), asks the subclass for its content
 * view and places it in the frame, then centers the window and sizes its width to the screen. All
 * button clicks go through one onClick, which runs the matching listener and then dismisses. The
 * visibility setters keep the divider and the button bar consistent with which buttons are shown.
 */
package com.zenlanor.sdk.dialog;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zenlanor.sdk.base.WorkerDialog;
import com.zenlanor.sdk.util.ResourceIds;

public abstract class AbsDialog extends WorkerDialog implements View.OnClickListener {

    private TextView titleView;
    private Button positiveButton, negativeButton;
    private ImageView closeButton;
    private View divider;
    private android.view.WindowManager.LayoutParams windowParams;
    private View contentView, buttonBar;

    private View.OnClickListener positiveListener, negativeListener;

    /**
     * Called from this class's constructor, so it runs before the subclass constructor body and
     * its field initializers. It must not rely on subclass state set there.
     */
    protected abstract View createContentView();

    public AbsDialog(Activity activity) {
        this(activity, ResourceIds.style.dialogTheme);
    }

    public AbsDialog(Activity activity, int themeResId) {
        super(activity, themeResId);

        LinearLayout parent = (LinearLayout) getLayoutInflater().inflate(ResourceIds.layout.dialogFrame, null);
        buttonBar = parent.findViewById(ResourceIds.id.buttonBar);
        titleView = (TextView) parent.findViewById(ResourceIds.id.dialogTitle);
        positiveButton = (Button) parent.findViewById(ResourceIds.id.positiveButton);
        negativeButton = (Button) parent.findViewById(ResourceIds.id.negativeButton);
        divider = parent.findViewById(ResourceIds.id.buttonDivider);

        closeButton = (ImageView) parent.findViewById(ResourceIds.id.closeButton);

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        LinearLayout contentContainer = (LinearLayout) parent.findViewById(ResourceIds.id.contentContainer);
        LayoutParams params =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        contentView = createContentView();
        contentContainer.addView(contentView, params);
        // The frame, not the subclass view, becomes the dialog content; the subclass view sits
        // inside contentContainer at full size.
        this.setContentView(parent);

        Window window = this.getWindow();
        windowParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // In portrait 1080x1920 the width becomes 864 (80%); in landscape 1920x1080 it becomes 960
        // (50%). Height keeps the window's default.
        DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        if (w < h) {
            windowParams.width = (int) (w * 0.8);
        } else {
            windowParams.width = (int) (w * 0.5);
        }
        window.setAttributes(windowParams);
    }

    /**
     * Hides the bar only when both buttons are GONE. An INVISIBLE button still keeps the bar
     * shown.
     */
    private void updateButtonBarVisibility() {

        if (positiveButton.getVisibility() == View.GONE
                && negativeButton.getVisibility() == View.GONE) {
            buttonBar.setVisibility(View.GONE);
        } else {
            buttonBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes fractions of the screen and overrides the width set in the constructor. For example,
     * 0.9 and 0.5 on 1080x1920 give 972x960.
     */
    public void setSize(double percentWidth, double percentHeight) {
        DisplayMetrics metrics = activity.getApplicationContext().getResources().getDisplayMetrics();
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        windowParams.width = (int) (w * percentWidth);
        windowParams.height = (int) (h * percentHeight);
        this.getWindow().setAttributes(windowParams);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        this.positiveListener = listener;
    }

    public void setTitle(String title) {

        titleView.setText(title);
    }

    public void setPositiveVisible(boolean isVisible) {
        positiveButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // The divider shows only when both buttons end up visible, judged by the other button's
        // current state.
        divider.setVisibility(isVisible && negativeButton.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        updateButtonBarVisibility();
    }

    public void setPositiveText(String text) {
        positiveButton.setText(text);
    }

    public void setNegativeVisible(boolean isVisible) {
        negativeButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        divider.setVisibility(isVisible && positiveButton.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        updateButtonBarVisibility();
    }

    /**
     * A positive or negative click dismisses the dialog even when no listener is set. The close
     * button only dismisses.
     */
    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == ResourceIds.id.positiveButton) {
            if (positiveListener != null) {
                positiveListener.onClick(view);
            }
            this.dismiss();
        } else if (vid == ResourceIds.id.negativeButton) {
            if (negativeListener != null) {
                negativeListener.onClick(view);
            }
            this.dismiss();
        } else if (vid == ResourceIds.id.closeButton) {
            this.dismiss();
        }
    }

    
}
