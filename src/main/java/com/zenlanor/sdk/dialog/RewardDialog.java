/*
 * A centred dialog that can show a bonus line and, when closed or confirmed, reports the order id
 * and sends a back-to-game broadcast. Callers set the bonus before show(), because show() reads
 * it. The order id is read only when a button is tapped.
 */
package com.zenlanor.sdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.sdk.base.HandlerDialog;
import com.zenlanor.sdk.core.EventDispatcher;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.ResourceIds;

public class RewardDialog extends HandlerDialog {
	private ImageView closeImage;
	private Button confirmButton;
	private TextView bonusText;
	private int bonus;
	private String orderId;
	/**
	 * Shared by the close image and the confirm button. It dismisses the dialog, then dispatches
	 * event 3 with the order id under extra_out_order_id (null if setOrderId was never called),
	 * then sends the broadcast.
	 */
	private View.OnClickListener backToGameListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			Bundle bundle = new Bundle();
			bundle.putString("extra_out_order_id", orderId);
			EventDispatcher.dispatchEvent(3, bundle);
			activity.sendBroadcast(new Intent("com.zenlanor.sdk.action_back_to_game"));
		}
	};

	public RewardDialog(Activity activity) {
		this(activity, ResourceIds.style.rewardDialogTheme);
	}

	public RewardDialog(Activity activity, int theme) {
		super(activity, theme);
		setContentView(ResourceIds.layout.rewardDialog);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		setCanceledOnTouchOutside(true);

		// Width depends on the orientation reported by the SDK
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		int[] screenSize = DeviceInfo.getScreenSize(activity);
		// The orientation comes from SdkCore, not from the screen itself. Portrait uses 80% of the
		// shorter side and landscape uses 50% of the longer side. For a 1080x1920 screen that
		// gives 864 in portrait and 960 in landscape.
		if (SdkCore.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			wl.width = (int) (Math.min(screenSize[0], screenSize[1]) * 0.8);
		} else {
			wl.width = (int) (Math.max(screenSize[0], screenSize[1]) * 0.5);
		}

		window.setAttributes(wl);
		initViews();
		bindListeners();
	}

	private void initViews() {
		closeImage = (ImageView) findViewById(ResourceIds.id.rewardClose);
		confirmButton = (Button) findViewById(ResourceIds.id.rewardConfirm);
		bonusText = (TextView) findViewById(ResourceIds.id.rewardBonus);
	}

	private void bindListeners() {
		closeImage.setOnClickListener(backToGameListener);
		confirmButton.setOnClickListener(backToGameListener);
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setBonus(int bonus) {
		this.bonus = bonus;
	}

	@Override
	public void show() {
		// super.show() runs before the bonus text is set. A bonus of zero or less hides the line
		// and sends no broadcast.
		super.show();
		if (bonus > 0) {
			String bonusStr = "(+返利 " + bonus + "c币)";
			bonusText.setText(bonusStr);
			bonusText.setVisibility(View.VISIBLE);
			// A positive bonus sends the user-info-change broadcast once on every show() call.
			activity.sendBroadcast(new Intent("com.zenlanor.sdk.action_user_info_change"));
		} else {
			bonusText.setVisibility(View.GONE);
		}
	}
}
