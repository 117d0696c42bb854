/*
 * Drives the game's pay call from PayManager through PayActivity's tabs, the per-method pay
 * screens and dialogs, and back to the listener, using RechargeActivity where the balance is short
 * or a method needs it. The Alipay and PayEco plug-in classes take their answers from static
 * setters, and StandInServer keeps balances, order states and reports. Each test therefore sets an
 * answer before confirming and reads the outcome from toasts, dialogs, the paid list or the
 * server. Tab positions differ by screen: PayActivity has the c-coin form first, so its Alipay,
 * UnionPay, second UnionPay and phone-card forms sit at 1 to 4, while RechargeActivity has them at
 * 0 to 3.
 */
package com.zenrario.wdhl.niua.cgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixbevan.pay.login.IXUserGameData;
import com.ixbevan.pay.manager.LoginManager;
import com.ixbevan.pay.manager.PayManager;
import com.ixbevan.pay.pay.IXPayListener;
import com.ixbevan.pay.pay.IXPayResult;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.zenlanor.pay.alipay.AliPayActivity;
import com.zenlanor.pay.card.PhoneCardPayActivity;
import com.zenlanor.pay.union.UnionPayActivity;
import com.zenlanor.sdk.activity.PayActivity;
import com.zenlanor.sdk.activity.RechargeActivity;
import com.zenlanor.sdk.activity.RegisterActivity;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.dialog.MessageDialog;
import com.zenlanor.sdk.dialog.PhoneCardDialog;
import com.zenlanor.sdk.dialog.RechargeCoinDialog;
import com.zenlanor.sdk.dialog.RewardDialog;
import com.zenlanor.sdk.util.ResourceIds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Paying: the game's pay call through the pay screen's tabs back to the game's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends SdkTestBase {
	/**
	 * Holds each success result in arrival order; onFail keeps nothing, so failures are checked
	 * through toasts instead.
	 */
	private final List<IXPayResult> paid = new ArrayList<IXPayResult>();
	private final IXPayListener listener = new IXPayListener() {
		@Override
		public void onSuccess(IXPayResult result) {
			paid.add(result);
		}

		@Override
		public void onFail(String reason) {
		}
	};

	/**
	 * The answer setters are static and outlive a test, so each test ends by putting back the
	 * answers the next one starts from.
	 */
	@After
	public void unpaidBilling() {
		PayTask.setResultStatus("6001");
		PayecoPluginLoadingActivity.setRespCode("W101");
	}

	/** A registered player pays from the c-coin balance; with too few coins the recharge screen is offered. */
	@Test
	public void coinPayReachesTheGame() {
		LauncherActivity game = startLoggedIn();
		// Built directly with Robolectric rather than started from the game.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) register.findViewById(ResourceIds.id.username_input)).setText("player01");
		((EditText) register.findViewById(ResourceIds.id.password_input)).setText("secret01");
		((CheckBox) register.findViewById(ResourceIds.id.agree_checkbox)).setChecked(true);
		register.findViewById(ResourceIds.id.register_button).performClick();
		// String.valueOf turns a missing toast into the text null, so polling before any toast
		// fails the check instead of throwing.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(" player01"));

		PayActivity pay = openPayScreen(game, listener, 1000, ResourceIds.id.tab_coin_pay);
		// The game's amount of 1000 shows as 100 on the coin form.
		assertEquals("100", ((TextView) tab(pay, 0).findViewById(ResourceIds.id.fixed_amount_text)).getText().toString());
		confirm(pay, 0);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog);
		ShadowDialog.getLatestDialog().findViewById(ResourceIds.id.rewardConfirm).performClick();
		waitFor(() -> paid.size() == 1);
		assertTrue(paid.get(0).getOrderId().startsWith("CH"));
		assertEquals(LoginManager.getInstance().getCurrentUser().getChannelUserId(), paid.get(0).getChannelUserId());
		// The server holds 0 coins for player01 after this payment, so the next payment of the
		// same amount falls short.
		assertEquals(0, StandInServer.coins("player01"));
		assertTrue(pay.isFinishing());

		// With the same amount on an empty balance, the recharge dialog appears instead of a
		// reward and leads to RechargeActivity.
		pay = openPayScreen(game, listener, 1000, ResourceIds.id.tab_coin_pay);
		confirm(pay, 0);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof RechargeCoinDialog);
		ShadowDialog.getLatestDialog().findViewById(ResourceIds.d.z).performClick();
		started(RechargeActivity.class);
	}

	/** After a new login (logout drops the game data), PayManager refuses to pay without game data, a listener or a positive amount; game data without a zone id, or with an empty one, pays on server 1. */
	@Test
	public void payRefusals() {
		LauncherActivity game = startLoggedIn();
		// Logout drops the game data set at start and the fresh login does not restore it, so the
		// first pay is refused for missing game data.
		LoginManager.getInstance().logout(game);
		LoginManager.getInstance().login(game);
		waitFor(() -> LoginManager.getInstance().getCurrentUser() != null);
		PayManager.getInstance().pay(game, listener, "product", "others", "ext", 1000);
		assertEquals("请先设置玩家游戏信息!", ShadowToast.getTextOfLatestToast());

		// An empty IXUserGameData passes the game-data check; the listener check and then the
		// amount check refuse in turn.
		LoginManager.getInstance().setGameData(game, new IXUserGameData());
		PayManager.getInstance().pay(game, null, "product", "others", "ext", 1000);
		assertEquals("客户端支付回调不能为空!", ShadowToast.getTextOfLatestToast());
		PayManager.getInstance().pay(game, listener, "product", "others", "ext", 0);
		assertEquals("金额不能为0!", ShadowToast.getTextOfLatestToast());

		// Both a null and an empty zone id reach PayActivity with server id 1.
		for (String zone : new String[] {null, ""}) {
			LoginManager.getInstance().getGameData().setUserZoneId(zone);
			PayManager.getInstance().pay(game, listener, "product", "others", "ext", 1000);
			started(PayActivity.class);
			assertEquals(1, SdkCore.getPayInfo().getServerId());
		}
	}

	/** The Alipay tab: cancelled by default and failed on other answers (message and report); paid: the reward dialog, or on the recharge screen, for a typed amount, the toast. */
	@Test
	public void aliPayTab() {
		LauncherActivity game = startLoggedIn();
		PayActivity pay = openPayScreen(game, listener, 1000, ResourceIds.id.tab_alipay);
		// Confirmed with the answer the setters hold before this test changes them; the flow ends
		// in the cancel toast and a report with id 4.
		confirm(pay, 1);
		returnResult(pay, startForResult(pay, AliPayActivity.class));
		waitFor(() -> toastText().equals("已取消支付"));
		waitFor(() -> StandInServer.reports().toString().contains("\"id\":4"));
		// Another answer makes the same flow end in the failure toast and a report with id 3.
		PayTask.setResultStatus("4000");
		confirm(pay, 1);
		returnResult(pay, startForResult(pay, AliPayActivity.class));
		waitFor(() -> toastText().equals("支付失败"));
		waitFor(() -> StandInServer.reports().toString().contains("\"id\":3"));

		// The paid answer ends in the reward dialog on the pay screen.
		PayTask.setResultStatus("9000");
		confirm(pay, 1);
		returnResult(pay, startForResult(pay, AliPayActivity.class));
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog);

		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		recharge.findViewById(ResourceIds.id.tab_alipay).performClick();
		// The amount field is cleared and 30 is typed; the started AliPayActivity carries the
		// typed 30 under key_input_money, not the game's 1000.
		tab(recharge, 0).findViewById(ResourceIds.id.clear_amount).performClick();
		((EditText) tab(recharge, 0).findViewById(ResourceIds.id.amount_input)).setText("30");
		confirm(recharge, 0);
		AliPayActivity ali = startForResult(recharge, AliPayActivity.class);
		assertEquals(30, ali.getIntent().getIntExtra("key_input_money", 0));
		returnResult(recharge, ali);
		// A paid recharge ends in the success toast and finishes the recharge screen.
		waitFor(() -> toastText().startsWith("充值成功！"));
		assertTrue(recharge.isFinishing());
	}

	/** The UnionPay tabs: the plug-in screen's broadcast cancels, or pays and credits the balance; the last tab is remembered. */
	@Test
	public void unionPayTabs() throws Exception {
		LauncherActivity game = startLoggedIn();
		PayActivity pay = openPayScreen(game, listener, 1000, ResourceIds.id.tab_union_pay);
		confirm(pay, 2);
		UnionPayActivity union = startForResult(pay, UnionPayActivity.class);
		// Run without marking the order paid, the plug-in screen gives the cancel outcome.
		runPluginScreen(false);
		returnResult(pay, union);
		waitFor(() -> toastText().equals("已取消支付"));

		// The second UnionPay tab is checked here, and the screens opened later come up on it,
		// which shows the choice is remembered.
		pay.findViewById(ResourceIds.id.tab_union_pay_2).performClick();
		confirm(pay, 3);
		union = startForResult(pay, UnionPayActivity.class);
		runPluginScreen(true);
		returnResult(pay, union);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog);
		assertEquals("(+返利 1c币)", ((TextView) ShadowDialog.getLatestDialog().findViewById(ResourceIds.id.rewardBonus)).getText().toString());

		// Opened with 0 as the tab argument; both this pay screen and a new recharge screen come
		// up on the remembered second UnionPay tab.
		pay = openPayScreen(game, listener, 1000, 0);
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		assertEquals(ResourceIds.id.tab_union_pay_2, ((RadioGroup) pay.findViewById(ResourceIds.id.pay_tab_group)).getCheckedRadioButtonId());
		assertEquals(ResourceIds.id.tab_union_pay_2, ((RadioGroup) recharge.findViewById(ResourceIds.id.pay_tab_group)).getCheckedRadioButtonId());
		// On the recharge screen the second UnionPay form is at position 2; the paid plug-in run
		// credits the balance that the screen then shows.
		confirm(recharge, 2);
		union = startForResult(recharge, UnionPayActivity.class);
		runPluginScreen(true);
		returnResult(recharge, union);
		waitFor(() -> ((TextView) recharge.findViewById(ResourceIds.id.balance_text)).getText().toString().equals("余额：102c币"));
		assertTrue(recharge.isFinishing());
	}

	/** The phone-card tab: a fixed amount leads to the recharge screen's tab, which shows the card fields; the card checks, the order, the unpaid poll and the way back to the game. */
	@Test
	public void phoneCardTab() {
		LauncherActivity game = startLoggedIn();
		PayActivity pay = openPayScreen(game, listener, 1000, ResourceIds.id.tab_phone_card);
		tab(pay, 4).findViewById(ResourceIds.id.payButton).performClick();
		// The intent the phone-card button started is used to build RechargeActivity, which opens
		// on the phone-card tab.
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, started(RechargeActivity.class)).setup().get();
		assertEquals(ResourceIds.id.tab_phone_card, ((RadioGroup) recharge.findViewById(ResourceIds.id.pay_tab_group)).getCheckedRadioButtonId());

		// Position 3 here is the phone-card form that was at position 4 on the pay screen.
		View card = tab(recharge, 3);
		// Pressing pay before an amount is picked gives the amount toast; picking the first grid
		// item then shows the card number and password fields.
		card.findViewById(ResourceIds.id.payButton).performClick();
		waitFor(() -> toastText().equals("充值金额必须大于0"));
		GridView grid = (GridView) card.findViewById(ResourceIds.id.amountGrid);
		grid.performItemClick(null, 0, 0);
		EditText number = (EditText) card.findViewById(ResourceIds.id.cardNumberInput);
		EditText password = (EditText) card.findViewById(ResourceIds.id.cardPasswordInput);
		assertTrue(number.isShown() && password.isShown());
		// Number and password are checked by length: 5 digits are refused and 13 accepted, then a
		// password of 4 is refused and 8 accepted, each refusal with its own toast.
		number.setText("12345");
		card.findViewById(ResourceIds.id.payButton).performClick();
		waitFor(() -> toastText().equals("卡号须10位以上"));
		number.setText("1234567890123");
		password.setText("1234");
		card.findViewById(ResourceIds.id.payButton).performClick();
		waitFor(() -> toastText().equals("充值卡密码须8位以上"));
		password.setText("12345678");
		card.findViewById(ResourceIds.id.payButton).performClick();
		// A valid card asks for confirmation in a MessageDialog before PhoneCardPayActivity
		// starts.
		assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
		ShadowDialog.getLatestDialog().findViewById(ResourceIds.id.positiveButton).performClick();

		PhoneCardPayActivity cardPay = startForResult(recharge, PhoneCardPayActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof PhoneCardDialog);
		TextView refresh = (TextView) ShadowDialog.getLatestDialog().findViewById(ResourceIds.id.refreshButton);
		// The order is never marked paid, so refreshing leaves the dialog up while its label
		// counts down; the test waits until 170s appears.
		refresh.performClick();
		waitFor(() -> refresh.getText().toString().contains("170s"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(ResourceIds.id.positiveButton).performClick();
		// Leaving the unpaid order closes both screens with the toast about the later credit.
		returnResult(recharge, cardPay);
		waitFor(() -> toastText().equals("约3分钟后自动到账c币"));
		assertTrue(recharge.isFinishing());
		assertTrue(pay.isFinishing());
	}

	/** Follows the plug-in screen the UnionPay screen starts, marking its order paid on the server when the plug-in answers paid. */
	private static void runPluginScreen(boolean paid) throws Exception {
		// The UnionPay screen has already started the plug-in screen, and its intent carries the
		// order as JSON in upPay.Req.
		Intent intent = started(PayecoPluginLoadingActivity.class);
		if (paid) {
			PayecoPluginLoadingActivity.setRespCode("0000");
			// Marks that order paid on the server before the plug-in screen runs, so the paid
			// answer matches the order's state.
			StandInServer.setPaid(new JSONObject(intent.getStringExtra("upPay.Req")).getString("OrderId"));
		}
		// setup runs the plug-in screen's lifecycle with the answer set above.
		Robolectric.buildActivity(PayecoPluginLoadingActivity.class, intent).setup();
	}

	private static void confirm(Activity screen, int position) {
		// Presses the confirm button inside the form at this position of the screen's tabs.
		tab(screen, position).findViewById(ResourceIds.id.confirm_button).performClick();
	}
}
