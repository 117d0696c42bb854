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
	
	private CoinPayFragment firstTabFragment;
	private AliPayFragment secondTabFragment;
	private UnionPayFragment thirdTabFragment;
	private UnionPayFragment fourthTabFragment;
	private PhoneCardFragment fifthTabFragment;
	
	/**
	 * Stores the PayInfo in SdkCore for the payment fragments to use. Only the amount travels in
	 * the intent.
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
		// A missing or non-positive amount becomes -1, the same value RechargeActivity passes for
		// "no fixed amount".
		moneyAmount = getIntent().getIntExtra("key_input_money", -1);
		if (moneyAmount <= 0) {
			moneyAmount = -1;
		}
		// Order matters. tabGroup and its listener are set first, then the fragments are created,
		// then a tab is checked. The listener calls showTab, which needs all five fragments to be
		// non-null.
		createQqDialog();
		createPhoneDialog();
		initPaySelection();
	}

	/**
	 * Maps the last used pay code to a tab: 1 is Alipay, 2 and 3 are the two UnionPay tabs, and
	 * anything else is the coin tab. The phone card tab is never restored.
	 */
	private int getTabResId(int lastPayCode) {
		int result = ResourceIds.id.tab_coin_pay;
		int tab1 = ResourceIds.id.tab_alipay;
		int tab2 = ResourceIds.id.tab_union_pay;
		int tab3 = ResourceIds.id.tab_union_pay_2;
		if (lastPayCode == 1) {
			result = tab1;
		} else if (lastPayCode == 2) {
			result = tab2;
		} else if (lastPayCode == 3) {
			result = tab3;
		}
		return result;
	}

	private void showTab(int tab) {
		int c = ResourceIds.id.tab_coin_pay;
		int debit = ResourceIds.id.tab_alipay;
		int credit1 = ResourceIds.id.tab_union_pay;
		int credit2 = ResourceIds.id.tab_union_pay_2;
		int phone = ResourceIds.id.tab_phone_card;
		
		// Hides all five fragments, then shows the one matching the tab. An unknown id leaves
		// every fragment hidden.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.hide(firstTabFragment).hide(secondTabFragment).hide(thirdTabFragment).hide(fourthTabFragment).hide(fifthTabFragment);
		if (tab == c) {
			ft.show(firstTabFragment);
		} else if (tab == debit) {
			ft.show(secondTabFragment);
		} else if (tab == credit1) {
			ft.show(thirdTabFragment);
		} else if (tab == credit2) {
			ft.show(fourthTabFragment);
		} else if (tab == phone) {
			ft.show(fifthTabFragment);
		}
		ft.commitAllowingStateLoss();
	}

	private void createQqDialog() {
		tabGroup = (RadioGroup) findViewById(ResourceIds.id.pay_tab_group);
		
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				selectedTab = checkedId;
				showTab(selectedTab);
			}
		});
	}
	private void createPhoneDialog() {
		firstTabFragment = CoinPayFragment.newInstance(moneyAmount, 1);
		secondTabFragment = AliPayFragment.newInstance(moneyAmount, 1);
		thirdTabFragment = UnionPayFragment.newInstance(moneyAmount, 1, 1);
		fourthTabFragment = UnionPayFragment.newInstance(moneyAmount, 1, 2);
		fifthTabFragment = PhoneCardFragment.newInstance(moneyAmount, 1);
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(ResourceIds.id.pay_fragment_container, firstTabFragment);
		ft.add(ResourceIds.id.pay_fragment_container, secondTabFragment);
		ft.add(ResourceIds.id.pay_fragment_container, thirdTabFragment);
		ft.add(ResourceIds.id.pay_fragment_container, fourthTabFragment);
		ft.add(ResourceIds.id.pay_fragment_container, fifthTabFragment);
		ft.commitAllowingStateLoss();
		showTab(ResourceIds.id.tab_coin_pay);
	}
	private void initPaySelection() {
		setTitleText("游戏充值");
		int lastPayCode = PayRecordCache.getInstance().getLastPayTabIndex();
		int tabResId = getTabResId(lastPayCode);
		tabGroup.check(tabResId);
		// Refreshes the coin balance after 200 ms. On success it saves the balance and broadcasts
		// a user info change. On failure the cached balance stays.
		sendEmptyBackgroundMessageDelayed(1, 200);
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 1:
			String username = UserSession.getUserName();
			String userid = UserSession.getPassword();
			CoinQueryRequest request = new CoinQueryRequest();
			CoinQueryRequest.CoinQueryResult reslut = request.queryCoin(username, userid);
			if (reslut != null && reslut.isSuccess()) {
				// 保存c币余额
				UserSession.getUser().setCoinNum(reslut.getCoin());
				sendBroadcast(new Intent("com.zenlanor.sdk.action_user_info_change"));
			}
			break;
		}
	}

	@Override
	public void setupActions(ArrayList<String> actions) {
		super.setupActions(actions);
		actions.add("com.zenlanor.sdk.action_switch_to_c_pay");
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		String action = intent.getAction();
		// Lets other screens switch this one to the coin payment tab by broadcast.
		if ("com.zenlanor.sdk.action_switch_to_c_pay".equals(action)) {
			tabGroup.check(ResourceIds.id.tab_coin_pay);
		}
	}

	@Override
	public void onActivityReenter(int resultCode, Intent data) {
		super.onActivityReenter(resultCode, data);
	}
}
