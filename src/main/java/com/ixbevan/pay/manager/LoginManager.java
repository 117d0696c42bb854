/*
 * Keeps login state for the host game. login asks CYouSDK to show its login screen, and
 * ChannelSdkManager's event handler later calls verifyUser or loginFail. verifyUser runs a
 * LoginTask behind a cancellable progress dialog; on success it stores an IXUser and hands it to
 * the listener. setGameData accepts player data only after a user exists, and PayManager requires
 * both the user and the game data before it places an order.
 */
package com.ixbevan.pay.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.api.online.CYouSDK;
import com.ixbevan.pay.app.IXAppConfigs;
import com.ixbevan.pay.task.LoginTask;
import com.ixbevan.pay.model.LoginResult;
import com.ixbevan.pay.util.CommonUtils;
import com.ixbevan.pay.util.DialogHelper;
import com.ixbevan.pay.login.IXUser;
import com.ixbevan.pay.login.IXUserActionListener;
import com.ixbevan.pay.login.IXUserGameData;
import com.ixbevan.stat.AStatAgent;
import com.ixbevan.stat.data.StatInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录管理器
 *
 */
public class LoginManager {

	/**
	 * Set only by a successful verification and cleared by logout; PayManager refuses to pay while
	 * it is null.
	 */
	private IXUser currentUser = null;

	private IXUserGameData gameData = null;

	private IXUserActionListener userActionListener;

	/**
	 * Progress dialog of the latest verification; both task callbacks dismiss it.
	 */
	private Dialog dialog;

	private static LoginManager instance = null;

	private LoginManager() {

	}

	public static LoginManager getInstance() {
		if (instance == null) {
			synchronized (LoginManager.class) {
				instance = new LoginManager();
			}
		}

		return instance;
	}

	/**
	 * Fills only the statistics fields that are still empty, so values that are already set are
	 * kept. Nothing happens if there is no game data or no current StatInfo record.
	 */
	private void updateStatData(IXUserGameData gameData) {
		if (gameData == null){
			return;
		}
		if (StatInfo.current == null) {
			return;
		}

		if (TextUtils.isEmpty(StatInfo.current.roleName)) {
			StatInfo.current.roleName = gameData.getUserRoleName();
		}
		if (TextUtils.isEmpty(StatInfo.current.roleLevel)) {
			StatInfo.current.roleLevel = gameData.getUserRoleLevel();
		}

		if (TextUtils.isEmpty(StatInfo.current.zoneName)) {
			StatInfo.current.zoneName = gameData.getUserZoneName();
		}

		if (TextUtils.isEmpty(StatInfo.current.partyName)) {
			StatInfo.current.partyName = gameData.getUserPartyName();
		}
	}

	public void login(final Activity activity) {
		if (activity == null) {
			Toast.makeText(activity, "上下文不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		// setUserActionListener must be called before login, otherwise only a toast is shown.
		if (userActionListener == null) {
			Toast.makeText(activity, "登录接口回调不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		// Without a network connection the method returns without showing anything and without
		// firing any callback.
		if (CommonUtils.isNetworkAvailable(activity.getApplicationContext())) {
			CYouSDK.invokeLogin(activity);
		}

	}

	public void verifyUser(final Activity activity, final User user) {
		final LoginTask task = new LoginTask(activity, new LoginTask.LoginCallback() {

			@Override
			public void onCancelled() {
				DialogHelper.dismissDialog(dialog);
				Toast.makeText(activity, "用户信息验证被取消，请重新登录", Toast.LENGTH_SHORT).show();
				loginFail(activity, "用户信息验证被取消，请重新登录");
			}

			@Override
			public void onCompleted(LoginResult result) {
				DialogHelper.dismissDialog(dialog);
				if (result != null && result.success) {
					// The IXUser combines the pay channel, the userId and token returned by the
					// server, and the nickname from the SDK user.
					currentUser = new IXUser(IXAppConfigs.getIxbevanPayChannel(),
							result.userId,
							user.getNickName(),
							result.token);

					/**
					 * 登录成功后交给客户端接口处理
					 */
					userActionListener.onLoginSuccess(currentUser);
				} else {
					Toast.makeText(activity, "验证用户信息失败，请重新登录", Toast.LENGTH_SHORT).show();
					loginFail(activity, "验证用户信息失败，请重新登录");
				}
			}
		});

		// Cancelling the dialog cancels the task, which leads to onCancelled above.
		dialog = DialogHelper.showProgressDialog(activity, "验证用户信息中，\n请稍候...", new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				task.cancel(true);
			}

		});

		String userId = user.getUserId();
		String token = user.getToken();
		String game_id = String.valueOf(IXAppConfigs.getCGameAppId());
		// The task receives its arguments by position: token, SDK user id, then the decimal app
		// id.
		task.execute(token,userId,game_id);
	}

	public void setGameData(final Activity activity, final IXUserGameData gameData) {
		if (gameData == null) {
			Toast.makeText(activity, "玩家数据不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		// Game data is refused until verification has produced a user.
		if (currentUser == null) {
			Toast.makeText(activity, "您需要先登录！", Toast.LENGTH_SHORT).show();
			return;
		}

		this.gameData = gameData;

		// 将玩家等级、帮会等信息填入统计数据
		updateStatData(this.gameData);
	}

	/**
	 * Always records a failed-login statistics event with the reason; the listener is notified
	 * only if one is set. activity must be non-null because its application context is used.
	 */
	public void loginFail(Activity activity, String reason) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("status", "fail");
		map.put("reason", reason);
		AStatAgent.event(activity.getApplicationContext(), "login", map);
		
		if (userActionListener != null) {
			userActionListener.onLoginFail(reason);
		}
	}

	public void setUserActionListener(IXUserActionListener userActionListener) {
		this.userActionListener = userActionListener;
	}

	public IXUser getCurrentUser() {
		return currentUser;
	}

	public IXUserGameData getGameData() {
		return gameData;
	}


	public void logout(Activity activity) {
		if (activity == null) {
			Toast.makeText(activity, "上下文不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if (userActionListener == null) {
			Toast.makeText(activity, "登出接口回调不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		// Only local state is cleared here. Later pay calls are refused until a new login
		// completes, and the listener is then told the user logged out.
		currentUser = null;
		gameData = null;
		userActionListener.onLoginOut();
	}
}
