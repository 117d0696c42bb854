/*
 * Checks RechargeActivity's account header and tab forms, and the help menu and avatar that
 * PayActivity and RechargeActivity share. The help menu is read from the latest popup window, and
 * each pick is followed through its dialog, the clipboard or the started intent. The avatar tests
 * act as the camera, the gallery and the crop app through Robolectric's started-for-result queue,
 * with MediaProvider answering the media scan. They then read the cropped bitmap from the screen's
 * image view.
 */
package com.zenrario.wdhl.niua.cgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbevan.pay.pay.IXPayListener;
import com.ixbevan.pay.pay.IXPayResult;
import com.zenlanor.account.AvatarStorage;
import com.zenlanor.account.UserSession;
import com.zenlanor.sdk.activity.BindPhoneActivity;
import com.zenlanor.sdk.activity.PayActivity;
import com.zenlanor.sdk.activity.RechargeActivity;
import com.zenlanor.sdk.activity.UnBindPhoneActivity;
import com.zenlanor.sdk.util.ResourceIds;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The recharge screen, and the help menu and avatar that the pay and recharge screens share.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeScreenTest extends SdkTestBase {
	/**
	 * Does nothing on either outcome; it exists because PayManager refuses to open the pay screen
	 * with a null listener.
	 */
	private final IXPayListener listener = new IXPayListener() {
		@Override
		public void onSuccess(IXPayResult result) {
		}

		@Override
		public void onFail(String reason) {
		}
	};

	/** The recharge screen shows the account, balance and rate, and each tab shows its own pay form. */
	@Test
	public void rechargeScreenShowsTheAccountAndEachTab() {
		startLoggedIn();
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		assertEquals("账号：" + UserSession.getUserName(), text(recharge, ResourceIds.id.account_text));
		assertEquals("余额：0c币", text(recharge, ResourceIds.id.balance_text));
		assertEquals("10c币=1元，可用于游戏充值", text(recharge, ResourceIds.id.rate_text));
		int[] tabs = {ResourceIds.id.tab_alipay, ResourceIds.id.tab_union_pay, ResourceIds.id.tab_union_pay_2, ResourceIds.id.tab_phone_card};
		String[] buttons = {"使用支付宝支付", "使用储蓄卡支付", "使用信用卡支付", "使用话费卡支付"};
		// For each tab clicked, exactly its own form is visible; for example, at i = 2 only the
		// second UnionPay form shows.
		for (int i = 0; i < tabs.length; i++) {
			recharge.findViewById(tabs[i]).performClick();
			ShadowLooper.idleMainLooper();
			for (int j = 0; j < tabs.length; j++) {
				assertEquals(i == j, tab(recharge, j).getVisibility() == View.VISIBLE);
			}
			View form = tab(recharge, i);
			// The phone-card form at index 3 uses payButton, and the others use confirm_button.
			Button button = (Button) form.findViewById(i == 3 ? ResourceIds.id.payButton : ResourceIds.id.confirm_button);
			assertEquals(buttons[i], button.getText().toString());
		}
	}

	/** The help menu: the dialer with the service phone, the QQ number copied, bind or unbind phone as the account stands, recharge on the pay screen only. */
	@Test
	public void helpMenuOnBothScreens() {
		LauncherActivity game = startLoggedIn();
		PayActivity pay = openPayScreen(game, listener, 1000, 0);
		ListView menu = helpMenu(pay);
		// On the pay screen the menu has four entries, and the fourth opens RechargeActivity.
		assertEquals(4, menu.getCount());
		pick(menu, 0);
		// The dialer starts after the confirm dialog's positive button is pressed.
		ShadowDialog.getLatestDialog().findViewById(ResourceIds.id.positiveButton).performClick();
		Intent dial = lastStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());

		pick(helpMenu(pay), 1);
		ShadowDialog.getLatestDialog().findViewById(ResourceIds.id.positiveButton).performClick();
		ClipboardManager clipboard = (ClipboardManager) pay.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("800000000", clipboard.getText().toString());

		pick(helpMenu(pay), 2);
		// With no phone bound, entry 2 opens the bind screen.
		assertEquals(BindPhoneActivity.class.getName(), lastStarted().getComponent().getClassName());
		pick(helpMenu(pay), 3);
		Intent recharging = lastStarted();
		assertEquals(RechargeActivity.class.getName(), recharging.getComponent().getClassName());

		// Binding a number on the session user before the recharge screen is built turns entry 2
		// into unbind; the recharge screen's menu has three entries and lacks the pay screen's
		// recharge entry.
		UserSession.getUser().setBindPhoneNum("13800000001");
		// Built from the intent the pay screen's menu started.
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, recharging).setup().get();
		menu = helpMenu(recharge);
		assertEquals(3, menu.getCount());
		assertEquals("解绑手机", menu.getAdapter().getItem(2));
		pick(menu, 2);
		assertEquals(UnBindPhoneActivity.class.getName(), lastStarted().getComponent().getClassName());
	}

	/** A photo picked on the recharge screen, or taken on the pay screen, is cropped into the account's avatar file and shown; a cancelled camera crops nothing. */
	@Test
	public void avatarIsCroppedSavedAndShown() throws Exception {
		LauncherActivity game = startLoggedIn();
		// The camera path calls the media provider, and registering MediaProvider under the
		// MediaStore authority gives that call an answer.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		// The cancelled camera is checked first, so the crop request found later comes from the
		// pick that follows.
		cancelCamera(recharge, recharge.findViewById(ResourceIds.id.avatar_image));
		recharge.findViewById(ResourceIds.id.avatar_image).performClick();
		// The second bottom-menu entry opens the gallery; its result uri must be the one sent to
		// crop, and the 120 px crop is what the screen then shows.
		ShadowDialog.getLatestDialog().findViewById(ResourceIds.id.bottomMenuSecond).performClick();
		ShadowActivity.IntentForResult picking = shadowOf(recharge).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, picking.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(recharge).receiveResult(picking.intent, Activity.RESULT_OK, new Intent().setData(picked));
		crop(recharge, picked, 120);
		assertEquals(120, avatar((ImageView) recharge.findViewById(ResourceIds.id.avatar_image)).getWidth());

		PayActivity pay = openPayScreen(game, listener, 1000, ResourceIds.id.tab_coin_pay);
		cancelCamera(pay, tab(pay, 0).findViewById(ResourceIds.id.avatar));
		tab(pay, 0).findViewById(ResourceIds.id.avatar).performClick();
		// The first entry opens the camera; because its result carries no data, the crop gets the
		// output uri the capture intent named.
		ShadowDialog.getLatestDialog().findViewById(ResourceIds.id.bottomMenuFirst).performClick();
		ShadowActivity.IntentForResult taking = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, taking.intent.getAction());
		shadowOf(pay).receiveResult(taking.intent, Activity.RESULT_OK, null);
		crop(pay, (Uri) taking.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 150);
		assertEquals(150, avatar((ImageView) tab(pay, 0).findViewById(ResourceIds.id.avatar)).getWidth());
	}

	/** The device's media provider, as far as the camera intent needs it: its scan keeps the file's own uri. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// Answers any call by handing back the path as a file uri under EXTRA_STREAM, so the
			// scanned photo keeps its own uri.
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}

		@Override
		public boolean onCreate() {
			// Reports the provider as loaded; the data methods below return null or 0.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** Opens the camera from this avatar's menu and cancels it: no crop follows. */
	private static void cancelCamera(Activity screen, View avatar) {
		avatar.performClick();
		ShadowDialog.getLatestDialog().findViewById(ResourceIds.id.bottomMenuFirst).performClick();
		ShadowActivity.IntentForResult taking = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, taking.intent.getAction());
		shadowOf(screen).receiveResult(taking.intent, Activity.RESULT_CANCELED, null);
		// peek leaves the queue as it is; an empty queue, or any request other than a crop,
		// passes.
		ShadowActivity.IntentForResult next = shadowOf(screen).peekNextStartedActivityForResult();
		assertTrue(next == null || !"com.android.camera.action.CROP".equals(next.intent.getAction()));
	}

	/** Plays the crop app: checks it was given the photo and told to save under the account, writes a square image of this size there and returns. */
	private static void crop(Activity screen, Uri photo, int size) throws Exception {
		ShadowActivity.IntentForResult cropping = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", cropping.intent.getAction());
		// The crop must get the given photo and must write to the avatar path of the current
		// session user.
		assertEquals(photo, cropping.intent.getData());
		Uri output = cropping.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(AvatarStorage.getAvatarPath(UserSession.getUserId()), output.getPath());
		FileOutputStream out = new FileOutputStream(output.getPath());
		// A size-by-size JPEG at quality 90 is written where the crop was told to save, as the
		// crop app would write it.
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(screen).receiveResult(cropping.intent, Activity.RESULT_OK, null);
		// The main looper is run so that the screen can load and show the new file before its
		// width is read.
		ShadowLooper.idleMainLooper();
	}

	private static Bitmap avatar(ImageView view) {
		// Fails unless the view shows a BitmapDrawable, so the width is read from a real bitmap.
		assertTrue(view.getDrawable() instanceof BitmapDrawable);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static ListView helpMenu(Activity screen) {
		screen.findViewById(ResourceIds.id.cy_layer_right_image).performClick();
		// The menu lives in a popup window, which is read back as the application's latest popup.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(ResourceIds.id.helpMenuList);
	}

	private static void pick(ListView menu, int position) {
		// A row view is built from the adapter for the click, and the position is also used as the
		// row id.
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
	}

	/** The last screen started, the ones before it passed over. */
	private static Intent lastStarted() {
		List<Intent> started = new ArrayList<Intent>();
		// Drains every started intent queued so far and returns the last one; if none is queued,
		// get fails with an index error.
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			started.add(intent);
		}
		return started.get(started.size() - 1);
	}

	private static String text(Activity screen, int id) {
		// Fails on the cast if the view with this id is not a TextView.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
