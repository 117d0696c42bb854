/*
 * Exercises the calls a game makes on the SDK's managers once a user is logged in, and observes
 * them through StatInfo.current, the latest toast, the entries the game's listener adds to heard,
 * and Robolectric's process and dialog records. Each test calls startListening and takes the first
 * heard entry before anything else, because setGameData, logout, pay and exit are checked against
 * the session that the start logged in.
 */
package com.zenrario.wdhl.niua.cgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import com.ixbevan.pay.login.IXUserGameData;
import com.ixbevan.pay.manager.ChannelSdkManager;
import com.ixbevan.pay.manager.LoginManager;
import com.ixbevan.pay.manager.PayManager;
import com.ixbevan.pay.pay.IXPayListener;
import com.ixbevan.pay.pay.IXPayResult;
import com.ixbevan.stat.data.StatInfo;

/**
 * The calls a game makes after login: game data, logout, exit and release.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest extends SdkTestBase {

	/** setGameData fills only blank stat fields; after logout the game hears onLoginOut and pay and game data are refused; exit confirms. */
	@Test
	public void gameDataLogoutAndExitAsAGameCallsThem() {
		LauncherActivity activity = startListening();
		hear(1);
		// Filled before setGameData so that the kept value shows a non-blank stat field is not
		// overwritten by the role name hero.
		StatInfo.current.roleName = "kept";
		IXUserGameData data = new IXUserGameData();
		data.setUserRoleName("hero");
		data.setUserRoleLevel("10");
		data.setUserZoneId("1");
		data.setUserZoneName("zone one");
		data.setUserPartyName("party");
		LoginManager.getInstance().setGameData(activity, data);
		assertEquals("kept", StatInfo.current.roleName);
		assertEquals("10", StatInfo.current.roleLevel);
		assertEquals("zone one", StatInfo.current.zoneName);
		assertEquals("party", StatInfo.current.partyName);

		// From here the session has no user, so the pay and setGameData calls that follow are
		// refused with toasts instead of reaching their listeners.
		LoginManager.getInstance().logout(activity);
		assertEquals("logged out", hear(2));
		PayManager.getInstance().pay(activity, new IXPayListener() {
			@Override
			public void onSuccess(IXPayResult result) {
				heard.add("paid");
			}

			@Override
			public void onFail(String reason) {
				heard.add(reason);
			}
		}, "product", "others", "ext", 1000);
		assertEquals("请先登录!", toastText());
		LoginManager.getInstance().setGameData(activity, data);
		assertEquals("您需要先登录！", toastText());
		// The refused call stores nothing, and logout left none of the game data set earlier
		// behind.
		assertNull(LoginManager.getInstance().getGameData());
		// Running three seconds of delayed main-looper work gives a late onSuccess or onFail the
		// chance to arrive; heard still holding two entries shows the pay listener was never
		// called.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(2, heard.size());

		// The callback adds true only when it receives this same activity and a confirmed flag, so
		// hear(3) being true checks both at once.
		ChannelSdkManager.getInstance().exit(activity, (exiting, confirmed) -> heard.add(exiting == activity && confirmed));
		assertEquals(true, hear(3));
	}

	/** release ends the process (SdkCore.exit(true) kills it; Robolectric only records the kill). */
	@Test
	public void releaseKillsTheProcess() {
		LauncherActivity activity = startListening();
		hear(1);
		ChannelSdkManager.getInstance().release(activity);
		// Robolectric records the kill of this pid instead of ending the test run.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** Login and logout are refused without the game's listener; the logged-in user stays. */
	@Test
	public void loginAndLogoutNeedAListener() {
		LauncherActivity activity = startListening();
		hear(1);
		// Counted first so that the equal count later shows the refused login opened no dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		LoginManager.getInstance().setUserActionListener(null);
		LoginManager.getInstance().login(activity);
		ShadowLooper.idleMainLooper();
		assertEquals("登录接口回调不能为空", toastText());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		LoginManager.getInstance().logout(activity);
		assertEquals("登出接口回调不能为空", toastText());
		assertNotNull(LoginManager.getInstance().getCurrentUser());
	}
}
