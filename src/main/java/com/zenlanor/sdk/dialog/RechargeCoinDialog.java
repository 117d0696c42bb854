/*
 * Tells the user their c-coin balance is too low and offers to open RechargeActivity. The
 * constructor picks a layout by orientation, centres the window and sizes it, then binds the views
 * and fills the balance and tips texts. A tap outside, on the close button or on the recharge
 * button dismisses it.
 */
package com.zenlanor.sdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.sdk.activity.RechargeActivity;
import com.zenlanor.sdk.api.AbsSDKConfig;
import com.zenlanor.sdk.base.HandlerDialog;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.core.ValueRegistry;
import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.ResourceIds;

/**
 * 给予提示充值c币功能的对话框
 */
public class RechargeCoinDialog extends HandlerDialog {

    /** 关闭按钮 */
    private ImageView closeButton;
    /** 余额提示 */
    private TextView balanceText;
    /** 充值按钮 */
    private Button rechargeButton;
    /** 提示内容 */
    private TextView tipsText;

    public RechargeCoinDialog(Activity activity) {
        this(activity, ResourceIds.h.r);
    }

    public RechargeCoinDialog(Activity activity, int style) {
        super(activity, style);

        // Any orientation other than AbsSDKConfig.LANDSCAPE keeps the first layout id.
        int layoutId = ResourceIds.e.C;
        if (SdkCore.getOrientation() == AbsSDKConfig.LANDSCAPE) {
            layoutId = ResourceIds.e.D;
        }

        setContentView(layoutId);

        // getAttributes returns the window's own params object, so this gravity and the width
        // below take effect through the single window.setAttributes call.
        getWindow().getAttributes().gravity = Gravity.CENTER;

        this.setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // Same sizing rule as the login dialog: for a 720x1280 screen, portrait gives 576 px (80%
        // of 720) and landscape 640 px (50% of 1280).
        int[] screenSize = DeviceInfo.getScreenSize(activity);
        if (SdkCore.getOrientation() == AbsSDKConfig.PORTRAIT) {
            lp.width = (int) (Math.min(screenSize[0], screenSize[1]) * 0.8);
        } else {
            lp.width = (int) (Math.max(screenSize[0], screenSize[1]) * 0.5f);
        }

        window.setAttributes(lp);
        // Views are bound only after setContentView, because findViewById searches the layout set
        // there.
        bindViews();
        setupListeners();
    }

    private void bindViews() {
        closeButton = (ImageView) findViewById(ResourceIds.d.aL);
        balanceText = (TextView) findViewById(ResourceIds.d.cP);
        rechargeButton = (Button) findViewById(ResourceIds.d.z);
        tipsText = (TextView) findViewById(ResourceIds.d.cO);
    }

    private void setupListeners() {
        balanceText.setText("c币余额不足，请先充值c币");
        // The tips text comes from the ValueRegistry key recharge_coin_tips, so it shows whatever
        // that key holds when the dialog is built.
        tipsText.setText(ValueRegistry.getString("recharge_coin_tips"));

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recharge screen is started from the host activity, and this dialog is
                // dismissed right after.
                Intent intent = new Intent(activity, RechargeActivity.class);
                activity.startActivity(intent);
                dismiss();
            }
        });
    }
}
