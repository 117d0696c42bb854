/*
 * Provides the user info panel shared by payment fragments, along with the pay parameters they
 * read. onCreate turns the fragment arguments into payParams and hasFixedMoney. onViewCreated
 * binds the panel, refreshes it, and lets a tap on the avatar open a camera, album or cancel menu.
 * Camera results (256) and album results (257) go through a square crop (258) written to the
 * user's avatar path. After the crop, a user-info-change broadcast makes handleBroadcast call
 * refreshUserInfo again.
 */
package com.zenlanor.sdk.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.account.AvatarStorage;
import com.zenlanor.account.UserSession;
import com.zenlanor.framework.base.BaseWorkerFragment;
import com.zenlanor.pay.PayConfig;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.core.StoragePaths;
import com.zenlanor.sdk.dialog.BottomMenuDialog;
import com.zenlanor.sdk.model.ListResponse;
import com.zenlanor.sdk.util.ResourceIds;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseUserInfoFragment extends BaseWorkerFragment {

	protected View userInfoView;
	protected ImageView avatarView;
	protected TextView accountText;
	protected TextView balanceText;
	protected TextView coinRateText;
	protected ListResponse payParams;

	protected Activity activity;
	protected int inputMoney;
	protected int payTarget;
	protected int payType;
	protected boolean hasFixedMoney;

	/**
	 * Camera output file; the capture started from the avatar menu writes here, and request 256
	 * crops it.
	 */
	private String tempPhotoPath = StoragePaths.imageDir + "take_photo_temp.jpg";

	/**
	 * Layout inflated by onCreateView; it must contain the user info ids checked in onViewCreated.
	 */
	protected abstract int getLayoutId();

	/** 裁剪图片方法实现 */
	private void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.parse("file://" + AvatarStorage.getAvatarPath(UserSession.getUserId())));
		startActivityForResult(intent, 258);
	}

	protected void refreshUserInfo() {
		if (UserSession.isLoggedIn()) {
			User user = UserSession.getUser();
			accountText.setText(String.format("账号: %1$s", user.getUserName()));
			balanceText.setText(String.format("余额: %1$sc币", user.getCoinNumStr()));
		} else {
			accountText.setText("账号: 您还没有登录");
			balanceText.setText("余额: 0c币");
		}
		// Fixed text matching the 10-coins-per-yuan conversion in BasePayFragment.
		coinRateText.setText("10c币=1元");

		if (UserSession.isLoggedIn()) {
			Bitmap bitmap = AvatarStorage.loadAvatar(UserSession.getUserId());
			// A null bitmap leaves the current avatar image unchanged.
			if (bitmap != null) {
				avatarView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * 接收广播信息
	 */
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
		// 256 needs RESULT_OK, since the photo file exists only after a capture. 258 broadcasts
		// for any result code, and 257 needs only non-null data.
		if (requestCode == 256 && resultCode == Activity.RESULT_OK) { // 拍照
			cropImage(Uri.fromFile(new File(tempPhotoPath)));
		} else if (requestCode == 258) { // 裁剪后返回
			getActivity().sendBroadcast(new Intent("com.zenlanor.sdk.action_user_info_change"));
		} else if (requestCode == 257 && data != null) { // 从相册读入
			cropImage(data.getData());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// The defaults apply only to missing keys; getArguments itself must be non-null, which
		// AliPayFragment.newInstance ensures.
		inputMoney = getArguments().getInt("key_input_money", 0);
		payTarget = getArguments().getInt("key_pay_target", 1);
		payType = getArguments().getInt("key_pay_type", 2);

		payParams = new ListResponse();
		// status holds the pay type, which BasePayFragment compares against 99999; ids hold the
		// preset amounts for the grid.
		payParams.setStatus(payType);
		payParams.setItems(PayConfig.getItemList(payType));
		payParams.setExtraItems(PayConfig.getRateList(payType));
		payParams.setIds(PayConfig.getAmountOptions(payType));

		// Any positive inputMoney fixes the amount and hides the preset grid.
		hasFixedMoney = (inputMoney > 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root layout params from the XML are not applied.
		return inflater.inflate(getLayoutId(), null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 初始化视图
		userInfoView = view.findViewById(ResourceIds.id.user_info);
		avatarView = (ImageView) view.findViewById(ResourceIds.id.avatar);
		accountText = (TextView) view.findViewById(ResourceIds.id.account_text);
		balanceText = (TextView) view.findViewById(ResourceIds.id.balance_text);
		coinRateText = (TextView) view.findViewById(ResourceIds.id.coin_rate_text);

		// Every subclass layout must include these five views; a missing one fails here instead of
		// at a later null dereference.
		if (userInfoView == null || avatarView == null || accountText == null
				|| balanceText == null || coinRateText == null) {
			throw new IllegalStateException("找不到用户信息相关控件id");
		}

		avatarView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final BottomMenuDialog dialog = new BottomMenuDialog(activity);
				dialog.setFirstClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(tempPhotoPath)));
						startActivityForResult(intent, 256);
						dialog.dismiss();
					}
				});
				dialog.setSecondClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent getAlbum = new Intent(Intent.ACTION_PICK, null);
						getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(getAlbum, 257);
						dialog.dismiss();
					}
				});
				dialog.setThirdClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});

		// Runs once at view creation; later updates come through handleBroadcast.
		refreshUserInfo();
	}

	@Override
	public void setupActions(ArrayList<String> actions) {
		super.setupActions(actions);
		// Adds the same action that handleBroadcast checks, alongside the actions the base class
		// adds.
		actions.add("com.zenlanor.sdk.action_user_info_change");
	}
}
