/*
 * A full-width dialog anchored to the bottom edge, with three text buttons. Each button forwards
 * its click to a listener the caller can set before or after the dialog is shown. The constructor
 * sizes the window, then finds the buttons and attaches fixed inner handlers to them.
 */
package com.zenlanor.sdk.dialog;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenlanor.framework.base.BaseDialog;
import com.zenlanor.sdk.util.ResourceIds;

public class BottomMenuDialog extends BaseDialog {
	private TextView firstButton;
	private TextView secondButton;
	private TextView thirdButton;
	private View.OnClickListener firstClickListener;
	private View.OnClickListener secondClickListener;
	private View.OnClickListener thirdClickListener;

	/**
	 * Applies the SDK's bottom-menu theme and hands off to the constructor that does all the
	 * setup.
	 */
	public BottomMenuDialog(Activity activity) {
		this(activity, ResourceIds.style.bottomMenuDialogTheme);
	}

	public BottomMenuDialog(Activity activity, int theme) {
		super(activity, theme);
		setCanceledOnTouchOutside(true);
		setContentView(ResourceIds.layout.bottomMenuDialog);

		// Full screen width, anchored to the bottom edge
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The width comes from the activity's default display, in pixels. For example, a
		// 1080-pixel-wide screen gives a 1080-pixel dialog; the height wraps the content.
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		p.width = metrics.widthPixels;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(p);
		// initViews must run after setContentView, because findViewById only finds views in the
		// layout set above.
		initViews();
	}

	private void initViews() {
		firstButton = (TextView) findViewById(ResourceIds.id.bottomMenuFirst);
		secondButton = (TextView) findViewById(ResourceIds.id.bottomMenuSecond);
		thirdButton = (TextView) findViewById(ResourceIds.id.bottomMenuThird);
		// Each inner handler reads its listener field at click time. A button with no listener set
		// does nothing when tapped, and a later setter call takes effect without rebinding.
		firstButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (firstClickListener != null) {
					firstClickListener.onClick(v);
				}
			}
		});
		secondButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (secondClickListener != null) {
					secondClickListener.onClick(v);
				}
			}
		});
		thirdButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (thirdClickListener != null) {
					thirdClickListener.onClick(v);
				}
			}
		});
	}

	public void setFirstClickListener(View.OnClickListener listener) {
		firstClickListener = listener;
	}

	public void setThirdClickListener(View.OnClickListener listener) {
		thirdClickListener = listener;
	}

	public void setSecondClickListener(View.OnClickListener listener) {
		secondClickListener = listener;
	}
}
