package com.zenrario.wdhl.niua.cgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.zenlanor.sdk.core.DownloadHelper;
import com.zenlanor.sdk.core.StoragePaths;
import com.zenlanor.sdk.dialog.InstallConfirmActivity;
import com.zenlanor.sdk.dialog.ServiceMsgActivity;
import com.zenlanor.sdk.model.ItemInfo;
import com.zenlanor.sdk.stats.SettingPrefs;
import com.zenlanor.sdk.util.ResourceIds;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Self-update: cmd 302 at each login, the download on Wi-Fi, the install prompt and the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends SdkTestBase {

	/** Offered at login, downloaded on Wi-Fi only, offered for install on the 3rd check that finds the file complete, and handed to the installer; a next download needs room for itself only. */
	@Test
	public void updateIsDownloadedOnWifiAndInstalledFromThePrompt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The card reports 100000 free and available blocks, ample room for the download that the
		// Wi-Fi step below starts.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		LauncherActivity game = startListening();
		hear(1);
		// started takes the service message intent and every intent before it off the queue, so
		// the later checks of started screens do not see it.
		started(ServiceMsgActivity.class);
		// After the first login and its update offer, with no Wi-Fi set yet, nothing has been
		// written to the apk dir.
		assertEquals(0, new File(StoragePaths.apkDir).list().length);

		// From here the active network is a connected Wi-Fi one, which the next login's offer
		// needs before it starts a download.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The download thread sends the state broadcasts; a receiver gets them on the main looper.
		boolean[] downloaded = new boolean[1];
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any broadcast whose state extra is 5 sets the flag, and through |= it stays set
				// whatever broadcasts follow.
				downloaded[0] |= intent.getIntExtra("state", 0) == 5;
			}
		}, new IntentFilter("com.zenlanor.sdk.action_download_state_changed"));
		// The second login, now on Wi-Fi, starts the download, and the wait ends at that state
		// broadcast.
		loginDialog(game);
		hear(2);
		waitFor(() -> downloaded[0]);
		// Logins 3 and 4 each make one more check of the finished file, so after check n the
		// install-tip count is n. Draining every started intent proves no install prompt came yet
		// and keeps old intents out of later waits.
		for (int check = 1; check <= 2; check++) {
			loginDialog(game);
			hear(check + 2);
			// An effectively final copy of check, since the lambda cannot capture the changing
			// loop variable.
			int checked = check;
			waitFor(() -> SettingPrefs.getInstance().getInstallTipsTimes() == checked);
			for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;) {
				assertNotEquals(InstallConfirmActivity.class.getName(), intent.getComponent().getClassName());
			}
		}
		// The fifth login makes the third check, and this one starts the install prompt.
		loginDialog(game);
		hear(5);
		Intent prompt = started(InstallConfirmActivity.class);
		// The prompt names the downloaded file, which must sit in the apk dir and match the served
		// APK byte for byte.
		File apk = new File(prompt.getStringExtra("key_file_path"));
		assertEquals(new File(StoragePaths.apkDir), apk.getParentFile());
		assertArrayEquals(Files.readAllBytes(new File("target/resources.ap_").toPath()), Files.readAllBytes(apk.toPath()));

		InstallConfirmActivity confirm = Robolectric.buildActivity(InstallConfirmActivity.class, prompt).setup().get();
		assertTrue(((TextView) confirm.findViewById(ResourceIds.id.messageText)).getText().toString().startsWith("Version 2.0 is available."));
		confirm.findViewById(ResourceIds.id.positiveButton).performClick();
		Intent[] install = new Intent[1];
		waitFor(() -> {
			// Intents that have a component are screens started on the way and are skipped. The
			// installer intent is the first one with no component, an implicit view of the file.
			if (install[0] == null || install[0].getComponent() != null) {
				install[0] = shadowOf(app).getNextStartedActivity();
			}
			return install[0] != null && install[0].getComponent() == null;
		});
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals(Uri.fromFile(apk), install[0].getData());
		assertEquals("application/vnd.android.package-archive", install[0].getType());

		// The room the complete download takes on the card is not asked for again by the next one.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, (int) ((10 * 1024 * 1024 + apk.length() * 3 / 2) / 4096));
		// The available blocks set just above are (10 MiB + 1.5 × apk length) / 4096. For example,
		// a 409600-byte apk gives (10485760 + 614400) / 4096 = 2710 blocks.
		ItemInfo next = new ItemInfo();
		next.setName("Game");
		next.setExtra("next");
		next.setCode("http://i.sdk.example/download/app.apk");
		// The item carries the download URL in code and the expected length in time. Its extra,
		// "next", is the key that isDownloadComplete is asked about below.
		next.setTime(apk.length());
		DownloadHelper.startDownloadTask(next, null);
		// Passes only if the download is let run and complete with that little room available.
		waitFor(() -> DownloadHelper.isDownloadComplete("next"));
	}
}
