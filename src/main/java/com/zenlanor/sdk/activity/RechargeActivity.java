/*
 * Screen for topping up the account's c-coin balance, with four payment tabs switched by hide and
 * show in one container, as in PayActivity but without a coin tab. A header shows the account,
 * balance, exchange rate and avatar. The starting tab comes from the remembered pay code unless
 * the intent supplies a tabResId extra. Tapping the avatar offers camera or gallery, and both lead
 * to a square crop saved to the avatar path. The crop result broadcasts a user-info change, which
 * this screen listens for to reload its header.
 */
package com.zenlanor.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenlanor.account.AvatarStorage;
import com.zenlanor.account.UserSession;
import android.support.v4.app.FragmentTransaction;
import com.zenlanor.sdk.api.AbsSDKConfig;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.base.BasePayOrRechargeActivity;
import com.zenlanor.sdk.payment.AliPayFragment;
import com.zenlanor.sdk.payment.PhoneCardFragment;
import com.zenlanor.sdk.payment.UnionPayFragment;
import com.zenlanor.sdk.core.StoragePaths;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.dialog.BottomMenuDialog;
import com.zenlanor.sdk.stats.PayRecordCache;
import com.zenlanor.sdk.util.ResourceIds;

import java.io.File;
import java.util.ArrayList;

public class RechargeActivity extends BasePayOrRechargeActivity {
	private RadioGroup tabGroup;
	private int selectedTab;
	/**
	 * Fixed temporary file: the camera writes here and cropImage then reads it.
	 */
	private String photoPath = StoragePaths.imageDir + "take_photo_temp.jpg";

	private AliPayFragment aliPayFragment;
	private UnionPayFragment debitCardFragment;
	private UnionPayFragment creditCardFragment;
	private PhoneCardFragment phoneCardFragment;
	
	private View headerView;
	private ImageView avatarView;
	private TextView accountText;
	private TextView balanceText;
	private TextView rateText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		int layoutId = 0;
		if (SdkCore.getOrientation() == AbsSDKConfig.LANDSCAPE) {
			layoutId = ResourceIds.layout.activity_recharge_land;
		} else {
			layoutId = ResourceIds.layout.activity_recharge;
		}
		setContentView(layoutId);
		initViews();
		initFragments();
		initData();
	}

	private int getTabResId(int lastPayCode) {
		// 2 and 3 select the two UnionPay tabs; every other code falls back to Alipay, so for
		// example code 1 gives Alipay.
		int tabResId = ResourceIds.id.tab_alipay;
		if (lastPayCode == 2) {
			tabResId = ResourceIds.id.tab_union_pay;
		} else if (lastPayCode == 3) {
			tabResId = ResourceIds.id.tab_union_pay_2;
		}
		return tabResId;
	}

	private void showTab(int tab) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// All four are hidden before one is shown; an unknown tab id leaves none visible.
		ft.hide(aliPayFragment).hide(debitCardFragment).hide(creditCardFragment).hide(phoneCardFragment);
		if (tab == ResourceIds.id.tab_alipay) {
			ft.show(aliPayFragment);
		} else if (tab == ResourceIds.id.tab_union_pay) {
			ft.show(debitCardFragment);
		} else if (tab == ResourceIds.id.tab_union_pay_2) {
			ft.show(creditCardFragment);
		} else if (tab == ResourceIds.id.tab_phone_card) {
			ft.show(phoneCardFragment);
		}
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
		headerView = findViewById(ResourceIds.id.user_header);
		avatarView = (ImageView) findViewById(ResourceIds.id.avatar_image);
		accountText = (TextView) findViewById(ResourceIds.id.account_text);
		balanceText = (TextView) findViewById(ResourceIds.id.balance_text);
		rateText = (TextView) findViewById(ResourceIds.id.rate_text);
	}

	private void initFragments() {
		// Every fragment gets -1 and 2 where PayActivity passes its amount and 1.
		aliPayFragment = AliPayFragment.newInstance(-1, 2);
		debitCardFragment = UnionPayFragment.newInstance(-1, 2, 1);
		creditCardFragment = UnionPayFragment.newInstance(-1, 2, 2);
		phoneCardFragment = PhoneCardFragment.newInstance(-1, 2);
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(ResourceIds.id.pay_fragment_container, aliPayFragment);
		ft.add(ResourceIds.id.pay_fragment_container, debitCardFragment);
		ft.add(ResourceIds.id.pay_fragment_container, creditCardFragment);
		ft.add(ResourceIds.id.pay_fragment_container, phoneCardFragment);
		ft.commitAllowingStateLoss();
		showTab(ResourceIds.id.tab_alipay);
	}

	private void initData() {
		setTitleText("给账号充c币");
		int lastPayCode = PayRecordCache.getInstance().getLastPayTabIndex();
		// A stored 0 becomes 1, and both lead to the Alipay tab.
		if (lastPayCode == 0) {
			lastPayCode = 1;
		}
		int tabResId = getTabResId(lastPayCode);
		if (null != getIntent()) {
			// A tabResId extra from the launching intent overrides the remembered tab.
			tabResId = getIntent().getIntExtra("tabResId", tabResId);
		}
		// Fires the change listener, which relies on the fragments created in initFragments.
		tabGroup.check(tabResId);
		refreshUserInfo();
		// The menu's first item opens the camera (request 16), the second opens the gallery (17)
		// and the third only closes the menu.
		avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final BottomMenuDialog dialog = new BottomMenuDialog(RechargeActivity.this);
				dialog.setFirstClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// EXTRA_OUTPUT makes the camera write the full image to photoPath instead
						// of returning a thumbnail.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
						startActivityForResult(intent, 16);
						dialog.dismiss();
					}
				});
				dialog.setSecondClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intent, 17);
						dialog.dismiss();
					}
				});
				dialog.setThirdClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}

	private void refreshUserInfo() {
		if (UserSession.isLoggedIn()) {
			User user = UserSession.getUser();
			// Uses the user's name and coin count as text, for example "账号：name" and "余额：120c币".
			accountText.setText(String.format("账号：%1$s", user.getUserName()));
			balanceText.setText(String.format("余额：%1$sc币", user.getCoinNumStr()));
		} else {
			accountText.setText("账号：您还没有登录");
			balanceText.setText("余额：0c币");
		}
		rateText.setText("10c币=1元，可用于游戏充值");
		
		if (UserSession.isLoggedIn()) {
			// When no avatar is stored, the image already in the view stays unchanged.
			Bitmap avatar = AvatarStorage.loadAvatar(UserSession.getUserId());
			if (avatar != null) {
				avatarView.setImageBitmap(avatar);
			}
		}
	}

	@Override
	protected boolean showRecharge() {
		return false;
	}

	@Override
	public void setupActions(ArrayList<String> actions) {
		super.setupActions(actions);
		// Both this screen's crop result and PayActivity's balance query send this action, and
		// handleBroadcast answers it with refreshUserInfo.
		actions.add("com.zenlanor.sdk.action_user_info_change");
	}
	
	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		String action = intent.getAction();
		if ("com.zenlanor.sdk.action_user_info_change".equals(action)) {
			refreshUserInfo();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 16:
			// A cancelled camera leaves no new photo, so nothing is cropped.
			if (resultCode != RESULT_OK) {
				return;
			}
			cropImage(Uri.fromFile(new File(photoPath)));
			break;
		// The broadcast is sent whatever the resultCode, so the header also reloads after a
		// cancelled crop.
		case 18:
			sendBroadcast(new Intent("com.zenlanor.sdk.action_user_info_change"));
			break;
		case 17:
			// Backing out of the picker can leave data null, in which case there is nothing to
			// crop.
			if (data == null) {
				return;
			}
			cropImage(data.getData());
			break;
		}
	}
	
	/**
	 * Asks the system crop activity for a 1:1 crop scaled to 150x150; with return-data false, the
	 * image is written to the user's avatar path rather than returned in the intent.
	 */
	private void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + AvatarStorage.getAvatarPath(UserSession.getUserId())));
		startActivityForResult(intent, 18);
	}
}
