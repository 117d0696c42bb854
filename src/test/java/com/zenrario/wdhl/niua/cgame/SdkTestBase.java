package com.zenrario.wdhl.niua.cgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.ixbevan.pay.login.IXUser;
import com.ixbevan.pay.login.IXUserActionListener;
import com.ixbevan.pay.login.IXUserGameData;
import com.ixbevan.pay.manager.LoginManager;
import com.ixbevan.pay.manager.PayManager;
import com.ixbevan.pay.pay.IXPayListener;
import com.zenlanor.sdk.activity.PayActivity;
import com.zenlanor.sdk.util.ResourceIds;

import standin.StandInServer;

/**
 * Starts the stand-in server with fresh state, and waits for work on background threads and the
 * main looper.
 */
public abstract class SdkTestBase {

	@Before
	public void startServer() {
		StandInServer.start();
		StandInServer.reset();
	}

	/**
	 * A device with its SD card mounted, which the SDK's storage dirs (StoragePaths) need; Robolectric
	 * reports it removed.
	 */
	@Before
	public void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Runs the main looper, its clock going 100 ms a step, until the condition holds (30 s of
	 * steps at most).
	 */
	protected static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("condition not reached", condition.getAsBoolean());
	}

	/**
	 * Starts the game as the start does (init, attach, listener, login) and waits for the guest
	 * login that a new install makes.
	 */
	protected static LauncherActivity startLoggedIn() {
		LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录"));
		return activity;
	}

	/** What the game's login listener got, in order: the IXUser, the fail reason, or "logged out". */
	protected static final List<Object> heard = new ArrayList<Object>();

	/**
	 * Launches the game as startLoggedIn does, with a listener that records into heard in place of
	 * the start's toasts, and shows its login dialog (the guest login of a new install follows 2 s
	 * later).
	 */
	protected static LauncherActivity startListening() {
		heard.clear();
		LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		LoginManager.getInstance().setUserActionListener(new IXUserActionListener() {
			@Override
			public void onLoginSuccess(IXUser user) {
				heard.add(user);
			}

			@Override
			public void onLoginFail(String reason) {
				heard.add(reason);
			}

			@Override
			public void onLoginOut() {
				heard.add("logged out");
			}
		});
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** Calls the game's login and returns the login dialog it shows. */
	protected static Dialog loginDialog(Activity activity) {
		LoginManager.getInstance().login(activity);
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	/** The text of the latest toast, a plain one or one with the SDK's own view (ToastUtil). */
	protected static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null || toast.getView() == null) {
			return ShadowToast.getTextOfLatestToast();
		}
		return ((TextView) toast.getView().findViewById(ResourceIds.id.toastText)).getText().toString();
	}

	/** Waits until the listener has heard count calls, and returns the last of them. */
	protected static Object hear(int count) {
		waitFor(() -> heard.size() >= count);
		return heard.get(count - 1);
	}

	/** The view of the pay or recharge screen's tab at this position, in the order the screen adds them. */
	protected static View tab(Activity screen, int position) {
		return ((ViewGroup) screen.findViewById(ResourceIds.id.pay_fragment_container)).getChildAt(position);
	}

	/** Sets game data and calls the game's pay for this amount (fen); sets up the pay screen it starts, on this tab unless 0. */
	protected static PayActivity openPayScreen(Activity game, IXPayListener listener, int amount, int tab) {
		IXUserGameData data = new IXUserGameData();
		data.setUserRoleName("hero");
		data.setUserZoneId("3");
		LoginManager.getInstance().setGameData(game, data);
		PayManager.getInstance().pay(game, listener, "product", "others", "ext", amount);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, started(PayActivity.class)).setup().get();
		if (tab != 0) {
			pay.findViewById(tab).performClick();
		}
		return pay;
	}

	/** Waits for a screen of this type to be started, passing over others started before it, and returns its intent. */
	protected static Intent started(Class<? extends Activity> type) {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
				found[0] = intent;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Sets up the screen that this screen (or one of its tabs) started for a result. */
	protected static <T extends Activity> T startForResult(Activity screen, Class<T> type) {
		Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the started screen to finish and hands its result back to the screen that started it. */
	protected static void returnResult(Activity screen, Activity started) {
		waitFor(started::isFinishing);
		shadowOf(screen).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}
}
