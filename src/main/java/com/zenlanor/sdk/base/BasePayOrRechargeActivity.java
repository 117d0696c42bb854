/*
 * Fills the help menu with support and account actions and handles their clicks. getHelpMenuItems
 * and getHelpMenuIcons build parallel lists in the same order: phone support, QQ support, then
 * bind or unbind phone depending on whether UserSession reports a bound phone, then recharge when
 * showRecharge returns true. onHelpMenuItemClick maps the clicked position back to those actions,
 * so all three methods must keep that order.
 */
package com.zenlanor.sdk.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.zenlanor.account.UserSession;
import com.zenlanor.sdk.activity.BindPhoneActivity;
import com.zenlanor.sdk.activity.RechargeActivity;
import com.zenlanor.sdk.activity.UnBindPhoneActivity;
import com.zenlanor.sdk.core.ValueRegistry;
import com.zenlanor.sdk.dialog.MessageDialog;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;

import java.util.ArrayList;

public abstract class BasePayOrRechargeActivity extends BaseHelpMenuFragmentActivity {
	/**
	 * Shows the registry's "qq_tips" text. The positive button dismisses the dialog, copies the
	 * "qq" registry value to the clipboard and shows a toast.
	 */
	private MessageDialog createQqDialog() {
        final String qqNumber = ValueRegistry.getString("qq");
        final String qqTips = ValueRegistry.getString("qq_tips");
		final MessageDialog qqDialog = new MessageDialog(this);
		qqDialog.setTitle("客服QQ");
		qqDialog.setMessage(qqTips);
		qqDialog.setMessageGravity(Gravity.CENTER);
		qqDialog.setPositiveText("复制QQ号");
		qqDialog.setPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				qqDialog.dismiss();
				// This is the older android.text.ClipboardManager, whose setText takes plain text.
				ClipboardManager clipboard = (ClipboardManager) 
		                context.getSystemService(Context.CLIPBOARD_SERVICE); 
				clipboard.setText(qqNumber);
				ToastUtil.showTextToast("QQ号已复制");
			}
		});
		return qqDialog;
	}

	/**
	 * The positive button opens the dialer pre-filled with "tel:" plus the registry's "phone"
	 * value. ACTION_DIAL only fills in the number, so the user still places the call. A failure to
	 * start the dialer, such as no app handling it, is caught and printed.
	 */
	private MessageDialog createPhoneDialog() {
        final String phoneNumber = ValueRegistry.getString("phone");
        final String phoneTips = ValueRegistry.getString("phone_tips");
		final MessageDialog phoneDialog = new MessageDialog(this);
		phoneDialog.setTitle("客服电话");
		phoneDialog.setMessage(phoneTips);
		phoneDialog.setMessageGravity(Gravity.CENTER);
		phoneDialog.setPositiveText("拨打");
		phoneDialog.setPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneDialog.dismiss();
				try {
					Intent calIntent = new Intent(Intent.ACTION_DIAL);
					calIntent.setData(Uri.parse("tel:" + phoneNumber));
					context.startActivity(calIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return phoneDialog;
	}
	
	@Override
	protected void onHelpMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow list order: 0 phone, 1 QQ, 2 bind or unbind, 3 recharge. When
		// showRecharge is false the list has three entries, so position 3 cannot be clicked.
		switch (position) {
		case 0:
			createPhoneDialog().show();
			break;
		case 1:
			createQqDialog().show();
			break;
		case 2:
			// 绑定手机
	        if (TextUtils.isEmpty(UserSession.getBoundPhone())) {
	        	startActivity(new Intent(this, BindPhoneActivity.class));
	        } else {
	        	startActivity(new Intent(this, UnBindPhoneActivity.class));
	        }
			break;
		case 3:
			startActivity(new Intent(this, RechargeActivity.class));
			break;

		default:
			break;
		}
	}
	
	/**
	 * A subclass can return false to drop the recharge entry. Both list builders consult this,
	 * which keeps the item and icon lists the same length.
	 */
	protected boolean showRecharge() {
		return true;
	}

	@Override
	protected ArrayList<String> getHelpMenuItems() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("客服电话");
		list.add("客服QQ");
		if (TextUtils.isEmpty(UserSession.getBoundPhone())) {
			list.add("绑定手机");
		} else {
			list.add("解绑手机");
		}
		if (showRecharge()) {
			list.add("充值c币");
		}
		return list;
	}

	@Override
	protected ArrayList<Integer> getHelpMenuIcons() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(ResourceIds.drawable.help_menu_phone_icon);
		list.add(ResourceIds.drawable.help_menu_qq_icon);
		if (TextUtils.isEmpty(UserSession.getBoundPhone())) {
			list.add(ResourceIds.drawable.help_menu_bind_phone_icon);
		} else {
			list.add(ResourceIds.drawable.help_menu_unbind_phone_icon);
		}
		if (showRecharge()) {
			list.add(ResourceIds.drawable.help_menu_recharge_icon);
		}
		return list;
	}
}
