/*
 * Base for SDK screens that counts live screens in SdkCore and closes them on a back-to-game
 * broadcast. If the SDK is initialized, onCreate increments the count, applies the SDK theme,
 * full-screen flag and orientation, and registers the receiver before calling super. Otherwise it
 * calls super and finishes at once. onDestroy decrements the count, dispatches event 4 when it
 * reaches zero, and unregisters the receiver if one was registered.
 */
package com.zenlanor.sdk.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.zenlanor.framework.base.BaseWorkerFragmentActivity;
import com.zenlanor.sdk.core.EventDispatcher;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.util.ResourceIds;

public class BaseSDKWorkerFragmentActivity extends BaseWorkerFragmentActivity {
    private BackToGameReceiver backReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The count is incremented on both paths, which matches the decrement in onDestroy;
    	// onDestroy also runs for a screen that finished early.
    	SdkCore.incrementRefCount();
        if (SdkCore.isInitialized()) {
            // The theme is set before super.onCreate so that it is in place before any view is
            // inflated.
            setTheme(ResourceIds.style.sdk_theme);
            if (SdkCore.isFullScreen()) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // Every orientation other than portrait, including unspecified, becomes landscape.
            if (SdkCore.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            
            backReceiver = new BackToGameReceiver();
            IntentFilter filter = new IntentFilter("com.zenlanor.sdk.action_back_to_game");
            registerReceiver(backReceiver, filter);
            
            super.onCreate(savedInstanceState);
        } else {
            // The framework requires super.onCreate even here. Subclasses return at once when
            // they find the screen finishing, since ResourceIds are only filled by init.
            super.onCreate(savedInstanceState);
            finish();
        }
    }
    
    class BackToGameReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver is registered only for this action, and the check repeats that filter
			// before finishing the screen.
			if("com.zenlanor.sdk.action_back_to_game".equals(intent.getAction())) {
				BaseSDKWorkerFragmentActivity.this.finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SdkCore.decrementRefCount();

		if (SdkCore.getRefCount() == 0) {
			EventDispatcher.dispatchEvent(4, null);
		}
		
		// This is null when the SDK was not initialized, because the receiver is only created on
		// that path.
		if (backReceiver != null) {
			unregisterReceiver(backReceiver);
		}
	}
}
