package com.zenrario.wdhl.niua.cgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.ixbevan.pay.manager.ChannelSdkManager;
import com.zenlanor.framework.base.BaseWorker;
import com.zenlanor.framework.base.BaseWorkerFragment;
import com.zenlanor.framework.base.BaseWorkerFragmentActivity;
import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.sdk.request2.ErrorLogRequest;
import com.zenlanor.sdk.request2.StartupTask;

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
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * The framework rules the jobs rest on: worker messages on their threads, screen broadcasts, and
 * the HTTP client.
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
}
