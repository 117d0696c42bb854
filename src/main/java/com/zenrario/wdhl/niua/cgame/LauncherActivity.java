/*
 * Initializes the channel SDK with the application, attaches this activity, registers a user
 * listener and starts login. Each listener callback becomes a log line plus a short toast through
 * show.
 */
package com.zenrario.wdhl.niua.cgame;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ixbevan.pay.login.IXUser;
import com.ixbevan.pay.login.IXUserActionListener;
import com.ixbevan.pay.manager.ChannelSdkManager;
import com.ixbevan.pay.manager.LoginManager;

/**
 * The start: sets the SDK going as a game does, logs in and shows what the game's listener gets.
 */
public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ChannelSdkManager.getInstance().init(getApplication());
		ChannelSdkManager.getInstance().attachActivity(this);
		// The listener is set before login is called, so the login result has somewhere to be
		// reported.
		LoginManager.getInstance().setUserActionListener(new IXUserActionListener() {
			@Override
			public void onLoginSuccess(IXUser user) {
				show("登录成功: " + user.getChannelUserId() + " " + user.getChannelUserName());
			}

			@Override
			public void onLoginFail(String reason) {
				show("登录失败: " + reason);
			}

			@Override
			public void onLoginOut() {
				show("已登出");
			}
		});
		LoginManager.getInstance().login(this);
	}

	private void show(String text) {
		Log.i("LauncherActivity", text);
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
