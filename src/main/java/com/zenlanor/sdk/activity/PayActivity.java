/*
 * Game payment screen with five payment-method tabs, each backed by a fragment. All five fragments
 * sit in one container and are switched by hide and show. createIntent stores the PayInfo in
 * SdkCore and passes its amount as an extra. onCreate builds the tab listener, adds the fragments,
 * selects the last used tab, then queries the coin balance in the background. A broadcast can
 * force the coin tab.
 */
package com.zenlanor.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.RadioGroup;

import com.zenlanor.account.UserSession;
import android.support.v4.app.FragmentTransaction;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.base.BasePayOrRechargeActivity;
import com.zenlanor.sdk.payment.AliPayFragment;
import com.zenlanor.sdk.payment.CoinPayFragment;
import com.zenlanor.sdk.payment.PhoneCardFragment;
import com.zenlanor.sdk.payment.UnionPayFragment;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.stats.PayRecordCache;
import com.zenlanor.sdk.request.CoinQueryRequest;
import com.zenlanor.sdk.util.ResourceIds;

import java.util.ArrayList;

public class PayActivity extends BasePayOrRechargeActivity {
	private RadioGroup tabGroup;
	private int selectedTab;
	/**充值金额*/
	private int moneyAmount;
	
	private CoinPayFragment coinPayFragment;
	private AliPayFragment aliPayFragment;
	private UnionPayFragment debitCardFragment;
	private UnionPayFragment creditCardFragment;
	private PhoneCardFragment phoneCardFragment;
	
	/**
	 * Only the money value goes into the intent; the full PayInfo is handed to SdkCore.
	 */
	public static Intent createIntent(Context context, PayInfo payInfo) {
		SdkCore.setPayInfo(payInfo);
		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra("key_input_money", payInfo.getMoney());
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		setContentView(ResourceIds.layout.activity_pay);
		// A missing extra and any value of 0 or less all become -1, so for example both 0 and -5
		// reach the fragments as -1.
		moneyAmount = getIntent().getIntExtra("key_input_money", -1);
		if (moneyAmount <= 0) {
			moneyAmount = -1;
		}
		// initFragments must come before initPaySelection, because checking a tab fires the
		// listener, which calls showTab on the fragments.
		initViews();
		initFragments();
		initPaySelection();
	}

	/**
	 * Maps a stored pay code to a tab: 1 Alipay, 2 and 3 the two UnionPay tabs, anything else
	 * (such as 0) the coin tab; the phone card tab is never restored.
	 */
	private int getTabResId(int lastPayCode) {
		int result = ResourceIds.id.tab_coin_pay;
		if (lastPayCode == 1) {
			result = ResourceIds.id.tab_alipay;
		} else if (lastPayCode == 2) {
			result = ResourceIds.id.tab_union_pay;
		} else if (lastPayCode == 3) {
			result = ResourceIds.id.tab_union_pay_2;
		}
		return result;
	}

	private void showTab(int tab) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Every fragment is hidden first so exactly one is shown; an id not listed below leaves
		// the container empty.
		ft.hide(coinPayFragment).hide(aliPayFragment).hide(debitCardFragment).hide(creditCardFragment).hide(phoneCardFragment);
		if (tab == ResourceIds.id.tab_coin_pay) {
			ft.show(coinPayFragment);
		} else if (tab == ResourceIds.id.tab_alipay) {
			ft.show(aliPayFragment);
		} else if (tab == ResourceIds.id.tab_union_pay) {
			ft.show(debitCardFragment);
		} else if (tab == ResourceIds.id.tab_union_pay_2) {
			ft.show(creditCardFragment);
		} else if (tab == ResourceIds.id.tab_phone_card) {
			ft.show(phoneCardFragment);
		}
		// Allowing state loss avoids the exception a normal commit throws after the activity state
		// has been saved.
		ft.commitAllowingStateLoss();
	}

	private void initViews() {
		tabGroup = (RadioGroup) findViewById(ResourceIds.id.pay_tab_group);
		
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				selectedTab = checkedId;
				showTab(selectedTab);
			}
		});
	}
	private void initFragments() {
		// All fragments get the same amount and second argument 1; the two UnionPay fragments
		// differ only in their third argument.
		coinPayFragment = CoinPayFragment.newInstance(moneyAmount, 1);
		aliPayFragment = AliPayFragment.newInstance(moneyAmount, 1);
		debitCardFragment = UnionPayFragment.newInstance(moneyAmount, 1, 1);
		creditCardFragment = UnionPayFragment.newInstance(moneyAmount, 1, 2);
		phoneCardFragment = PhoneCardFragment.newInstance(moneyAmount, 1);
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(ResourceIds.id.pay_fragment_container, coinPayFragment);
		ft.add(ResourceIds.id.pay_fragment_container, aliPayFragment);
		ft.add(ResourceIds.id.pay_fragment_container, debitCardFragment);
		ft.add(ResourceIds.id.pay_fragment_container, creditCardFragment);
		ft.add(ResourceIds.id.pay_fragment_container, phoneCardFragment);
		ft.commitAllowingStateLoss();
		showTab(ResourceIds.id.tab_coin_pay);
	}
	private void initPaySelection() {
		setTitleText("游戏充值");
		int lastPayCode = PayRecordCache.getInstance().getLastPayTabIndex();
		int tabResId = getTabResId(lastPayCode);
		// Checking fires the change listener, which replaces the coin tab shown by initFragments
		// with the remembered one.
		tabGroup.check(tabResId);
		// The balance query runs on the background handler 200 ms later.
		sendEmptyBackgroundMessageDelayed(1, 200);
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 1:
			// Session credentials are sent with the query; a null or failed result changes
			// nothing.
			String username = UserSession.getUserName();
			String password = UserSession.getPassword();
			CoinQueryRequest request = new CoinQueryRequest();
			CoinQueryRequest.CoinQueryResult result = request.queryCoin(username, password);
			if (result != null && result.isSuccess()) {
				// 保存c币余额
				UserSession.getUser().setCoinNum(result.getCoin());
				// Screens registered for this action, such as RechargeActivity, refresh their
				// header from the updated user.
				sendBroadcast(new Intent("com.zenlanor.sdk.action_user_info_change"));
			}
			break;
		}
	}

	@Override
	public void setupActions(ArrayList<String> actions) {
		super.setupActions(actions);
		// Registering this action lets handleBroadcast switch back to the coin tab.
		actions.add("com.zenlanor.sdk.action_switch_to_c_pay");
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		String action = intent.getAction();
		if ("com.zenlanor.sdk.action_switch_to_c_pay".equals(action)) {
			tabGroup.check(ResourceIds.id.tab_coin_pay);
		}
	}

	@Override
	public void onActivityReenter(int resultCode, Intent data) {
		super.onActivityReenter(resultCode, data);
	}
}
