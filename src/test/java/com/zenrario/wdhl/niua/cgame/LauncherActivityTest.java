package com.zenrario.wdhl.niua.cgame;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: a new install logs in as a guest that the channel backend verified.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest extends SdkTestBase {

	@Test
	public void startLogsInAGuest() {
		startLoggedIn();
		String outcome = ShadowToast.getTextOfLatestToast();
		System.out.println(outcome);
		assertTrue(outcome, outcome.matches("登录成功: \\d+ \\S+"));
	}
}
