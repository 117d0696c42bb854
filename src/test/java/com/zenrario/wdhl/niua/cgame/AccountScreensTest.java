/*
 * Drives the SDK's account screens under Robolectric against StandInServer. Screens are opened
 * from the login dialog or built directly, then filled and clicked through the helpers at the
 * bottom, with waitFor used where a result arrives asynchronously. Each test checks the screens'
 * views and toasts, UserSession, and the user saved by AvatarStorage.
 */
package com.zenrario.wdhl.niua.cgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.ixbevan.pay.login.IXUser;
import com.zenlanor.account.AvatarStorage;
import com.zenlanor.account.UserSession;
import com.zenlanor.sdk.activity.BindPhoneActivity;
import com.zenlanor.sdk.activity.ForgetPasswordActivity;
import com.zenlanor.sdk.activity.ForgetPasswordValidateActivity;
import com.zenlanor.sdk.activity.RegisterActivity;
import com.zenlanor.sdk.activity.ResetPasswordActivity;
import com.zenlanor.sdk.activity.UnBindPhoneActivity;
import com.zenlanor.sdk.util.ResourceIds;

import standin.StandInServer;

/**
 * The account screens: register, forgotten password, bind and unbind phone.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends SdkTestBase {

	/** Register from the login dialog: refused for a name of 20 characters, and without the agreement, which shows the raw text; then logged in and closed. */
	@Test
	public void registerNeedsTheAgreementThenLogsInAndCloses() {
		startListening();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(ResourceIds.d.A).performClick();
		RegisterActivity register = next(RegisterActivity.class);
		// The name is 20 characters long (9 + 1 + 10), and the screen rejects it by showing
		// username_error.
		type(register, ResourceIds.id.username_input, "newplayer-0123456789");
		type(register, ResourceIds.id.password_input, "secret12");
		click(register, ResourceIds.id.register_button);
		assertEquals(View.VISIBLE, register.findViewById(ResourceIds.id.username_error).getVisibility());
		// setText replaces the old text, so both fields now hold only the new values.
		type(register, ResourceIds.id.username_input, "newplayer");
		type(register, ResourceIds.id.password_input, "secret12");
		// This click leaves the agreement unticked, as the toast checked below shows; the later
		// click ticks it again.
		click(register, ResourceIds.id.agree_checkbox);
		click(register, ResourceIds.id.register_button);
		// Runs the queued main-thread work so that the toast exists before toastText reads it.
		ShadowLooper.idleMainLooper();
		assertEquals("请勾选《同意星游账号用户协议》", toastText());
		// The test expects -1 for a name with no account, which confirms that the refused register
		// created nothing for newplayer.
		assertEquals(-1, StandInServer.coins("newplayer"));

		click(register, ResourceIds.id.agreement_link);
		Dialog agreement = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) agreement.findViewById(ResourceIds.d.ct)).getText().toString()
				.startsWith("用户协议\n1. 注册即表示您同意本协议。\n2. "));
		agreement.dismiss();

		click(register, ResourceIds.id.agree_checkbox);
		click(register, ResourceIds.id.register_button);
		// Registering logs the new user in, and the value hear returns is cast to IXUser to check
		// the name.
		IXUser user = (IXUser) hear(1);
		assertEquals("newplayer", user.getChannelUserName());
		assertEquals("secret12", AvatarStorage.loadUser().getPassword());
		assertTrue(register.isFinishing());
		assertFalse(dialog.isShowing());
	}

	/** Forgotten password: no bound phone shows the service tips; a bound one resets it by SMS (the form stays hidden while the code is checked, countdown or not), and the new one logs in. */
	@Test
	public void forgottenPasswordShowsTipsOrIsResetBySms() {
		LauncherActivity activity = startListening();
		hear(1);
		// The session name of the user who logged in at the start, compared at the end with the
		// user who logs in using the new password.
		String name = UserSession.getUserName();
		loginDialog(activity).findViewById(ResourceIds.d.cv).performClick();
		ForgetPasswordActivity noPhone = next(ForgetPasswordActivity.class);
		// The tips appear only once an answer comes back, hence waitFor rather than an immediate
		// check.
		click(noPhone, ResourceIds.id.next_btn);
		waitFor(() -> noPhone.findViewById(ResourceIds.id.tips_layout).getVisibility() == View.VISIBLE);
		assertEquals("Service QQ, copied to the clipboard", text(noPhone, ResourceIds.id.qq_tips));
		assertEquals("Service hours: 9:00-18:00", text(noPhone, ResourceIds.id.phone_tips));

		// Binding a phone to the same user switches the next forgotten-password run onto the SMS
		// path.
		bindPhone("13800000001");
		loginDialog(activity).findViewById(ResourceIds.d.cv).performClick();
		click(next(ForgetPasswordActivity.class), ResourceIds.id.next_btn);
		ForgetPasswordValidateActivity validate = next(ForgetPasswordValidateActivity.class);
		click(validate, ResourceIds.id.get_code_text);
		waitFor(() -> text(validate, ResourceIds.id.code_sent_text).startsWith("短信验证码已发送"));
		type(validate, ResourceIds.id.code_input, StandInServer.smsCode("13800000001"));
		synchronized (StandInServer.class) { // holds the server's answer
			click(validate, ResourceIds.id.submit_button);
			// A second of idle main-looper time lets a countdown tick, and the form must still
			// stay hidden afterwards.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			assertEquals(View.VISIBLE, validate.findViewById(ResourceIds.id.loading_view).getVisibility());
			assertEquals(View.GONE, validate.findViewById(ResourceIds.id.scroll_content).getVisibility());
		}
		// Runs after the synchronized block has ended and the server's answer has been released,
		// so the validate screen can move on to the reset screen.
		ResetPasswordActivity reset = next(ResetPasswordActivity.class);
		type(reset, ResourceIds.id.input_edit, "newpass12");
		click(reset, ResourceIds.id.submit_button);
		waitFor(reset::isFinishing);

		loginDialog(activity);
		IXUser user = (IXUser) hear(2);
		assertEquals(name, user.getChannelUserName());
		assertEquals("newpass12", AvatarStorage.loadUser().getPassword());
	}

	/** A phone bound and then unbound follows the session user and is kept for the next run. */
	@Test
	public void boundThenUnboundPhoneFollowsTheSessionUser() {
		startListening();
		hear(1);
		bindPhone("13800000002");
		// The phone is checked both in the live session and in the stored user, the copy kept for
		// the next run.
		assertEquals("13800000002", UserSession.getBoundPhone());
		assertEquals("13800000002", AvatarStorage.loadUser().getBindPhoneNum());

		UnBindPhoneActivity unbind = Robolectric.buildActivity(UnBindPhoneActivity.class).setup().get();
		assertEquals("13800000002", text(unbind, ResourceIds.id.phone_number_text));
		click(unbind, ResourceIds.id.send_code_button);
		waitFor(() -> text(unbind, ResourceIds.id.sms_limit_text).startsWith("短信验证码已发送"));
		type(unbind, ResourceIds.id.code_input, StandInServer.smsCode("13800000002"));
		click(unbind, ResourceIds.id.unbind_button);
		waitFor(unbind::isFinishing);
		assertEquals("", UserSession.getBoundPhone());
		assertEquals("", AvatarStorage.loadUser().getBindPhoneNum());
	}

	private static void bindPhone(String phone) {
		BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
		type(bind, ResourceIds.id.phone_edit, phone);
		click(bind, ResourceIds.id.send_code_btn);
		// The code is read from StandInServer only after the sent hint shows, so the send request
		// has been answered first.
		waitFor(() -> text(bind, ResourceIds.id.sms_hint_text).startsWith("短信验证码已发送"));
		type(bind, ResourceIds.id.code_edit, StandInServer.smsCode(phone));
		click(bind, ResourceIds.id.bind_btn);
		waitFor(bind::isFinishing);
	}

	/** Waits for the screen to be started, and sets it up. */
	private static <T extends Activity> T next(Class<T> screen) {
		// The intent from started(screen) is passed on, so the new screen gets the extras its
		// caller set.
		return Robolectric.buildActivity(screen, started(screen)).setup().get();
	}

	private static void click(Activity screen, int id) {
		// performClick runs the listener at once; any network answer it starts still needs waitFor
		// or an idle looper.
		screen.findViewById(id).performClick();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
