package com.zenrario.wdhl.niua.cgame;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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
}
