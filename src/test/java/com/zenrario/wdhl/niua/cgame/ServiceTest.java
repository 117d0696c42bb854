package com.zenrario.wdhl.niua.cgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.zenlanor.pay.alipay.AliPayActivity;
import com.zenlanor.pay.union.UnionPayActivity;
import com.zenlanor.sdk.activity.ForgetPasswordActivity;
import com.zenlanor.sdk.activity.RechargeActivity;
import com.zenlanor.sdk.activity.RegisterActivity;
import com.zenlanor.sdk.dialog.DebugDialog;
import com.zenlanor.sdk.dialog.ServiceMsgActivity;
import com.zenlanor.sdk.util.ResourceIds;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * The SDK's own services after login: service message, reports, debug dialog and back-to-game.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends SdkTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void unpaidAgain() {
		PayTask.setResultStatus("6001");
		PayecoPluginLoadingActivity.setRespCode("W101");
	}

	/** After login the config's service message is shown with its title and content, offers the recharge screen, and once acknowledged is not shown again. */
	@Test
	public void serviceMessageIsShownUntilAcknowledged() {
		LauncherActivity game = startListening();
		hear(1);
		ServiceMsgActivity message = Robolectric.buildActivity(ServiceMsgActivity.class, started(ServiceMsgActivity.class)).setup().get();
		assertEquals("Notice", text(message, ResourceIds.id.dialogTitle));
		assertEquals("Welcome! Recharge c-coins now and earn a bonus.", text(message, ResourceIds.id.messageText));
		assertEquals("我要充值", text(message, ResourceIds.id.positiveButton));
		message.findViewById(ResourceIds.id.positiveButton).performClick();
		assertEquals(RechargeActivity.class.getName(), shadowOf(message).getNextStartedActivity().getComponent().getClassName());
		assertTrue(message.isFinishing());

		loginDialog(game);
		hear(2);
		message = Robolectric.buildActivity(ServiceMsgActivity.class, started(ServiceMsgActivity.class)).setup().get();
		assertTrue(message.isFinishing());
	}

	/**
	 * Reports reach the server: startup at the first login call only, pay cancelled and failed from the UnionPay screen (the Alipay screen's are checked in PayTest), and a crash's error log, a POST.
	 * A package of its own to instrument gives this test a sandbox of its own, where the SDK's classes are new and no login call has been made yet.
	 */
	@Test
	@Config(instrumentedPackages = "sandbox.reports")
	public void reportsReachTheServer() throws Exception {
		// As in a new process: else the crash handler another sandbox's SDK installed would get the crash too.
		Thread.setDefaultUncaughtExceptionHandler(null);
		LauncherActivity game = startListening();
		hear(1);
		waitFor(() -> reports(1) == 1);
		loginDialog(game);
		hear(2);
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		pay(recharge, ResourceIds.id.tab_union_pay, 1);
		waitFor(() -> reports(4) == 1);
		PayecoPluginLoadingActivity.setRespCode("E999");
		pay(recharge, ResourceIds.id.tab_union_pay, 1);
		waitFor(() -> reports(3) == 1);

		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("crash in the game");
		});
		crashing.start();
		crashing.join();
		waitFor(() -> reports(2) == 1);
		JSONObject crash = StandInServer.reports().stream().filter(report -> report.optInt("id") == 2).findFirst().get();
		assertTrue(crash.getString("errorlog").contains("java.lang.IllegalStateException: crash in the game"));
		assertEquals(1, reports(1));
	}

	/** A long press on the login dialog's register button opens the debug dialog: device report, pay records with the last payment, and clearing the cache. */
	@Test
	public void debugDialogShowsReportsAndClearsTheCache() {
		LauncherActivity game = startListening();
		hear(1);
		PayTask.setResultStatus("9000");
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		Activity alipay = pay(recharge, ResourceIds.id.tab_alipay, 0);
		String orderId = shadowOf(alipay).getResultIntent().getStringExtra("pay_outorderid");

		Dialog login = loginDialog(game);
		login.findViewById(ResourceIds.d.aU).performClick();
		login.findViewById(ResourceIds.d.cs).performClick();
		login.findViewById(ResourceIds.d.A).performLongClick();
		ShadowLooper.idleMainLooper();
		assertFalse(login.isShowing());
		Dialog debug = ShadowDialog.getLatestDialog();
		assertTrue(debug instanceof DebugDialog);
		debug.findViewById(ResourceIds.d.q).performClick();
		assertTrue(text(debug, ResourceIds.d.cz).startsWith("--游戏名称--"));
		debug.findViewById(ResourceIds.d.r).performClick();
		assertTrue(text(debug, ResourceIds.d.cz).contains(orderId));
		debug.findViewById(ResourceIds.d.s).performClick();
		ShadowDialog.getLatestDialog().findViewById(ResourceIds.id.positiveButton).performClick();
		assertEquals("缓存数据已清空.", text(debug, ResourceIds.d.cz));
		debug.findViewById(ResourceIds.d.r).performClick();
		assertEquals("暂无充值记录.", text(debug, ResourceIds.d.cz));
		debug.dismiss();
	}

	/** The back-to-game broadcast closes every SDK screen; the last one closing cancels the login when no user is logged in (in a sandbox of its own, as above, where no screen is open and no user logged in yet). */
	@Test
	@Config(instrumentedPackages = "sandbox.backtogame")
	public void backToGameClosesScreensAndCancelsALoginWithoutUser() {
		LauncherActivity game = startListening();
		Dialog login = ShadowDialog.getLatestDialog();
		login.findViewById(ResourceIds.d.aU).performClick();
		login.findViewById(ResourceIds.d.A).performClick();
		ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class, started(RegisterActivity.class)).setup();
		assertEquals(1, backToGame(register, Robolectric.buildActivity(ForgetPasswordActivity.class).setup()));
		assertEquals(Collections.singletonList("登录取消."), heard);

		loginDialog(game);
		int heardSoFar = heard.size();
		hear(heardSoFar + 1);
		assertEquals(2, backToGame(Robolectric.buildActivity(RechargeActivity.class).setup()));
		assertEquals(heardSoFar + 1, heard.size());
	}

	/** Sends the back-to-game broadcast, checks that it closed these screens, and returns how many events 4 the channel handler has got. */
	private int backToGame(ActivityController<?>... screens) {
		app.sendBroadcast(new Intent("com.zenlanor.sdk.action_back_to_game"));
		ShadowLooper.idleMainLooper();
		for (ActivityController<?> screen : screens) {
			assertTrue(screen.get().isFinishing());
			screen.destroy();
		}
		ShadowLooper.idleMainLooper();
		return (int) ShadowLog.getLogsForTag("ISDKEventHandler").stream().filter(log -> log.msg.endsWith("eventCode=4")).count();
	}

	/** Pays on this tab (at this position) of the recharge screen, and returns the pay screen once it has closed. */
	private static Activity pay(RechargeActivity recharge, int tabId, int position) {
		recharge.findViewById(tabId).performClick();
		tab(recharge, position).findViewById(ResourceIds.id.confirm_button).performClick();
		Intent intent = shadowOf(recharge).getNextStartedActivityForResult().intent;
		Class<? extends Activity> screenClass = position == 0 ? AliPayActivity.class : UnionPayActivity.class;
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(screenClass, intent).setup();
		if (position > 0) {
			Robolectric.buildActivity(PayecoPluginLoadingActivity.class, started(PayecoPluginLoadingActivity.class)).setup();
		}
		waitFor(screen.get()::isFinishing);
		return screen.destroy().get();
	}

	private static int reports(int id) {
		return (int) StandInServer.reports().stream().filter(report -> report.optInt("id") == id).count();
	}

	private static String text(Object screen, int id) {
		View view = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
		return ((TextView) view).getText().toString();
	}
}
