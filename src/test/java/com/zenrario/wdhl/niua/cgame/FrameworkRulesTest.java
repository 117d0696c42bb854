package com.zenrario.wdhl.niua.cgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.SpannedString;
import android.view.View;
import android.widget.TextView;

import com.ixbevan.pay.manager.ChannelSdkManager;
import com.zenlanor.framework.base.BaseWorker;
import com.zenlanor.framework.base.BaseWorkerFragment;
import com.zenlanor.framework.base.BaseWorkerFragmentActivity;
import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.sdk.activity.BindPhoneActivity;
import com.zenlanor.sdk.activity.ForgetPasswordActivity;
import com.zenlanor.sdk.activity.ForgetPasswordValidateActivity;
import com.zenlanor.sdk.activity.PayActivity;
import com.zenlanor.sdk.activity.RechargeActivity;
import com.zenlanor.sdk.activity.RegisterActivity;
import com.zenlanor.sdk.activity.ResetPasswordActivity;
import com.zenlanor.sdk.activity.UnBindPhoneActivity;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.request2.ErrorLogRequest;
import com.zenlanor.sdk.request2.StartupTask;
import com.zenlanor.sdk.util.DiskCache;
import com.zenlanor.sdk.util.FileUtil;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The framework rules the SDK rests on: worker messages on their threads, screen broadcasts, the
 * HTTP client, SDK screens before init, toasts from any thread, the disk cache and file reads.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest extends SdkTestBase {
	private static final String ACTION = "com.zenrario.wdhl.niua.cgame.ACTION_TEST";

	private static String where(Message msg) {
		return msg.what + (Looper.myLooper() == Looper.getMainLooper() ? " on the main thread" : " in the background");
	}

	public static class Screen extends BaseWorkerFragmentActivity {
		final List<String> heard = new CopyOnWriteArrayList<String>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			sendEmptyBackgroundMessageDelayed(1, 200);
		}

		@Override
		public void setupActions(ArrayList<String> actions) {
			actions.add(ACTION);
		}

		@Override
		public void handleBroadcast(Context context, Intent intent) {
			heard.add(intent.getAction());
		}

		@Override
		public void handleBackgroundMessage(Message msg) {
			heard.add(where(msg));
			sendEmptyUiMessage(2);
			Message message = new Message();
			message.what = 3;
			sendUiMessage(message);
			sendEmptyUiMessageDelayed(4, 1000);
			sendEmptyUiMessageDelayed(5, 1000);
			removeUiMessages(5);
		}

		@Override
		public void handleUiMessage(Message msg) {
			heard.add(where(msg));
		}
	}

	public static class Part extends BaseWorkerFragment {
		final List<String> heard = new CopyOnWriteArrayList<String>();

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Message message = obtainBackgroundMessage();
			message.what = 1;
			message.sendToTarget();
		}

		@Override
		public void setupActions(ArrayList<String> actions) {
			actions.add(ACTION);
		}

		@Override
		public void handleBroadcast(Context context, Intent intent) {
			heard.add(intent.getAction());
		}

		@Override
		public void handleBackgroundMessage(Message msg) {
			heard.add(where(msg));
			Message message = obtainUiMessage();
			message.what = 2;
			message.sendToTarget();
			sendEmptyUiMessage(3);
		}

		@Override
		public void handleUiMessage(Message msg) {
			heard.add(where(msg));
		}
	}

	public static class Job extends BaseWorker {
		final List<String> heard = new CopyOnWriteArrayList<String>();

		public Job(Context context) {
			super(context);
			sendEmptyBackgroundMessage(1);
		}

		@Override
		public void handleBackgroundMessage(Message msg) {
			heard.add(where(msg));
			Message message = obtainUiMessage();
			message.what = 2;
			message.sendToTarget();
		}

		@Override
		public void handleUiMessage(Message msg) {
			heard.add(where(msg));
		}
	}

	/** A worker screen runs background messages off the main thread and UI ones on it, delayed ones late and removed ones never, and hears its actions until destroyed. */
	@Test
	public void workerScreenDeliversMessagesAndBroadcasts() {
		ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
		Screen screen = controller.get();
		waitFor(() -> screen.heard.size() >= 3);
		assertEquals(Arrays.asList("1 in the background", "2 on the main thread", "3 on the main thread"), screen.heard);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION));
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("1 in the background", "2 on the main thread", "3 on the main thread", "4 on the main thread", ACTION), screen.heard);

		controller.destroy();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION));
		ShadowLooper.idleMainLooper();
		assertEquals(5, screen.heard.size());
	}

	/** A worker fragment and a plain worker run background messages off the main thread and UI ones on it; the fragment hears its actions until destroyed. */
	@Test
	public void workerFragmentAndWorkerDeliverMessages() {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		Part part = new Part();
		controller.get().getSupportFragmentManager().beginTransaction().add(part, "part").commit();
		Job job = new Job(RuntimeEnvironment.getApplication());
		waitFor(() -> part.heard.size() >= 3 && job.heard.size() >= 2);
		assertEquals(Arrays.asList("1 in the background", "2 on the main thread", "3 on the main thread"), part.heard);
		assertEquals(Arrays.asList("1 in the background", "2 on the main thread"), job.heard);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION));
		ShadowLooper.idleMainLooper();
		assertEquals(ACTION, part.heard.get(3));

		controller.destroy();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION));
		ShadowLooper.idleMainLooper();
		assertEquals(4, part.heard.size());
	}

	/** MyHttpClient GETs a type 1 request and POSTs a type 2 one through the proxy to the server, and throws when the exchange fails. */
	@Test
	public void httpClientGetsAndPosts() throws Exception {
		ChannelSdkManager.getInstance().init(RuntimeEnvironment.getApplication());
		new StartupTask().send();
		new ErrorLogRequest("第一行\n&second=line").send();
		List<JSONObject> reports = StandInServer.reports();
		assertEquals(2, reports.size());
		assertEquals(1, reports.get(0).getInt("id"));
		assertEquals("第一行\n&second=line", reports.get(1).getString("errorlog"));

		StartupTask missing = new StartupTask() {
			@Override
			public String getUrl() {
				return "http://i.sdk.example/missing?";
			}
		};
		assertThrows(Exception.class, () -> MyHttpClient.request(missing, missing));
	}

	/** SDK screens created before init, as after the process is restored, close quietly (in a sandbox of its own, where the SDK was never initialized). */
	@Test
	@Config(instrumentedPackages = "sandbox.uninitialized")
	public void screensBeforeInitCloseQuietly() {
		for (Class<? extends Activity> type : Arrays.asList(RegisterActivity.class, ForgetPasswordActivity.class, ForgetPasswordValidateActivity.class,
				ResetPasswordActivity.class, BindPhoneActivity.class, UnBindPhoneActivity.class, PayActivity.class, RechargeActivity.class)) {
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
			assertTrue(screen.get().isFinishing());
			screen.destroy();
		}
	}

	/** The double toast may be asked for on a thread without a looper: it is built and shown on the main one (in the sandbox above, where no toast was built yet). */
	@Test
	@Config(instrumentedPackages = "sandbox.uninitialized")
	public void doubleToastFromABackgroundThread() throws Exception {
		SdkCore.setContext(RuntimeEnvironment.getApplication());
		ResourceIds.init(RuntimeEnvironment.getApplication());
		Throwable[] thrown = new Throwable[1];
		Thread thread = new Thread(() -> {
			try {
				ToastUtil.showDoubleTextToast(new SpannedString("充值成功！"), new SpannedString("返利10c币"));
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		thread.start();
		thread.join();
		assertNull(thrown[0]);
		ShadowLooper.idleMainLooper();
		View toast = ShadowToast.getLatestToast().getView();
		assertEquals("返利10c币", ((TextView) toast.findViewById(ResourceIds.id.toastContent)).getText().toString());
	}

	/** The disk cache keeps its books: a rewritten or removed key gives its place back, a read of a missing key leaves nothing that can't be evicted, and values keep their line breaks. */
	@Test
	public void diskCacheKeepsItsBooks() throws Exception {
		DiskCache two = DiskCache.get(Files.createTempDirectory("cache").toFile(), 1000, 2);
		Thread.sleep(100); // the cache's scan of its new folder
		two.write("a", "first");
		two.write("a", "line 1\nline 2");
		two.write("b", "b");
		two.remove("b");
		two.write("c", "c");
		assertEquals("line 1\nline 2", two.read("a"));
		assertEquals("c", two.read("c"));

		DiskCache small = DiskCache.get(Files.createTempDirectory("cache").toFile(), 10, Integer.MAX_VALUE);
		Thread.sleep(100);
		assertNull(small.read("missing"));
		Thread.sleep(10);
		small.write("d", "12345678");
		Thread writer = new Thread(() -> small.write("e", "12345678"));
		writer.setDaemon(true);
		writer.start();
		writer.join(5000);
		assertFalse("eviction never ends", writer.isAlive());
		assertNull(small.read("d"));
		assertEquals("12345678", small.read("e"));
	}

	/** A file read that fails gives null, not an empty buffer as the content. */
	@Test
	public void failedFileReadGivesNull() throws Exception {
		assertNull(FileUtil.readBytes(Files.createTempDirectory("folder").toString()));
	}
}
