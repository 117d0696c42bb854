/*
 * Drives the login dialog from a launched game through guest creation, saved-account auto-login,
 * typed name and password, and a guest name reset. It checks the users the game listener hears
 * against AvatarStorage, UserSession and the tokens they hold. Timing checks use the paused main
 * looper: idling it to a chosen offset shows what has and has not happened yet. StandInServer
 * holds the backend state, and resetting it makes an earlier token unknown.
 */
package com.zenrario.wdhl.niua.cgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.ixbevan.pay.login.IXUser;
import com.zenlanor.account.AvatarStorage;
import com.zenlanor.account.UserSession;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.util.ResourceIds;

import standin.StandInServer;

/**
 * Login from the login dialog: guest, saved account, typed name and password, guest reset, and
 * the channel backend's verification.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends SdkTestBase {

	/** A new install gets a verified guest after 2 s; next time the saved guest logs in by itself after 2 s. */
	@Test
	public void guestThenSavedAccountLogInByThemselves() throws InterruptedException {
		LauncherActivity activity = startListening();
		IXUser guest = (IXUser) hear(1);
		User saved = AvatarStorage.loadUser();
		assertEquals(saved.getUserId(), guest.getChannelUserId());
		assertEquals(saved.getUserName(), guest.getChannelUserName());
		assertEquals(UserSession.getUser().getToken(), guest.getToken());
		// The saved guest carries an auto flag of 1, and the dialog opened next logs it in without
		// any input.
		assertEquals(1, saved.getIsAuto());

		long start = SystemClock.uptimeMillis();
		Dialog dialog = loginDialog(activity);
		// Idles to 1.9 s after the dialog opened; for example, if 30 ms passed since start it
		// idles 1870 ms. The real sleep and the second idle still leave heard at one entry and the
		// dialog showing, so the auto-login has not fired early.
		ShadowLooper.idleMainLooper(start + 1900 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertTrue(dialog.isShowing());
		assertEquals(1, heard.size());
		// The second entry is the same guest with a token different from the first, so each login
		// gets its own token, and the dialog has closed.
		IXUser again = (IXUser) hear(2);
		assertEquals(guest.getChannelUserId(), again.getChannelUserId());
		assertNotEquals(guest.getToken(), again.getToken());
		assertFalse(dialog.isShowing());
	}

	/** Typed input failing the dialog's checks is not sent; a wrong password fails; the right one logs in. */
	@Test
	public void typedNameAndPasswordLogInOnlyWhenRight() {
		LauncherActivity activity = startListening();
		hear(1);
		User guest = UserSession.getUser();
		Dialog dialog = loginDialog(activity);
		dialog.findViewById(ResourceIds.d.aU).performClick();
		dialog.findViewById(ResourceIds.d.cs).performClick();

		// Each of the next three submissions fails a check in the dialog itself and shows one of
		// its hint views; heard staying at one entry below proves none of them reached the game.
		type(dialog, ResourceIds.d.av, "abcd");
		dialog.findViewById(ResourceIds.d.w).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(ResourceIds.d.cR).getVisibility());
		type(dialog, ResourceIds.d.av, guest.getUserName());
		type(dialog, ResourceIds.d.ar, "pass-12");
		dialog.findViewById(ResourceIds.d.w).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(ResourceIds.d.cF).getVisibility());
		type(dialog, ResourceIds.d.av, guest.getUserName() + "-0123456789");
		dialog.findViewById(ResourceIds.d.w).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(ResourceIds.d.cR).getVisibility());
		type(dialog, ResourceIds.d.av, guest.getUserName());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(View.GONE, dialog.findViewById(ResourceIds.d.ba).getVisibility());
		assertEquals(1, heard.size());

		// A wrong password does go out: the game hears the failure and the server's message is
		// toasted.
		type(dialog, ResourceIds.d.ar, "wrong123");
		dialog.findViewById(ResourceIds.d.w).performClick();
		assertEquals("登录失败.", hear(2));
		assertEquals("wrong username or password", toastText());

		type(dialog, ResourceIds.d.ar, guest.getPassword());
		dialog.findViewById(ResourceIds.d.w).performClick();
		IXUser user = (IXUser) hear(3);
		assertEquals(guest.getUserId(), user.getChannelUserId());
		assertEquals(UserSession.getUser().getToken(), user.getToken());
		// The successful login leaves the typed password in the saved account.
		assertEquals(guest.getPassword(), AvatarStorage.loadUser().getPassword());
		assertFalse(dialog.isShowing());
	}

	/** A guest resets its name and password from the dialog (cmd 113), then logs in with the new ones. */
	@Test
	public void guestResetsNameAndPasswordThenLogsInWithThem() {
		LauncherActivity activity = startListening();
		IXUser guest = (IXUser) hear(1);
		Dialog dialog = loginDialog(activity);
		dialog.findViewById(ResourceIds.d.aU).performClick();
		type(dialog, ResourceIds.d.au, "player1");
		type(dialog, ResourceIds.d.at, "secret12");
		// The new name and password go out together, and the game hears the same channel user
		// under the new name.
		dialog.findViewById(ResourceIds.d.B).performClick();
		IXUser reset = (IXUser) hear(2);
		assertEquals(guest.getChannelUserId(), reset.getChannelUserId());
		assertEquals("player1", reset.getChannelUserName());

		dialog = loginDialog(activity);
		assertEquals("换其它账号登录", ((TextView) dialog.findViewById(ResourceIds.d.cp)).getText().toString());
		// No click is made here: the dialog opened after the reset logs the renamed account in by
		// itself and saves the new password.
		IXUser again = (IXUser) hear(3);
		assertEquals("player1", again.getChannelUserName());
		assertEquals("secret12", AvatarStorage.loadUser().getPassword());
	}

	/** A token the channel backend does not know ends in onLoginFail. */
	@Test
	public void tokenTheChannelBackendRefusesFailsTheLogin() {
		startListening();
		hear(1);
		// Clearing the server's state makes the token issued at start unknown, so the event
		// handled next ends with the game hearing the verification failure.
		StandInServer.reset();
		SdkCore.getEventHandler().handleEvent(1, null);
		assertEquals("验证用户信息失败，请重新登录", hear(2));
	}

	/**
	 * Replaces the text of the field with this id; the view must be an EditText or the cast fails.
	 */
	private static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}
}
