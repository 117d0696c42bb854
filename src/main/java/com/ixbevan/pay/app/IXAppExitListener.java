package com.ixbevan.pay.app;

import android.app.Activity;

/**
 * The game's answer to ChannelSdkManager.exit.
 */
public interface IXAppExitListener {
	void onExit(Activity activity, boolean exit);
}
