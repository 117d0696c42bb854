/*
 * Collects a phone-card top-up. The user picks a card-type tab and an amount from a grid, enters
 * the card number and password, and confirms in a dialog; the card data then goes to
 * PhoneCardPayActivity under request code 16. onCreate derives the starting amount and the amount
 * list from payParams, and onViewCreated binds every view before calling setupViews, which wires
 * all listeners and ends by selecting the first card type. onActivityResult reads the pay
 * activity's extras and, on success, updates the cached coin balance and either shows a reward
 * dialog or toasts the credit and finishes the host activity. When hasFixedMoney is true, the pay
 * button instead opens RechargeActivity on its phone-card tab.
 */
package com.zenlanor.sdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.account.UserSession;
import com.zenlanor.pay.PayConfig;
import com.zenlanor.pay.card.PhoneCardPayActivity;
import com.zenlanor.sdk.activity.RechargeActivity;
import com.zenlanor.sdk.adapter.AmountAdapter;
import com.zenlanor.sdk.api.AbsSDKConfig;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.core.ValueRegistry;
import com.zenlanor.sdk.dialog.MessageDialog;
import com.zenlanor.sdk.dialog.RewardDialog;
import com.zenlanor.sdk.util.NetworkUtil;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;

public class PhoneCardFragment extends BaseUserInfoFragment {
	/**
	 * Amount choices taken from payParams.getIds(); a grid tap copies amounts[position] into
	 * selectedAmount.
	 */
	private int[] amounts;
	/**
	 * Amount forwarded to the pay activity; 0 means nothing is chosen, and the pay button then
	 * refuses to continue.
	 */
	private int selectedAmount;
	/**
	 * Index of the chosen card tab, 0 to 2, forwarded as a string under key_card_type.
	 */
	private int selectedType = -1;
	private GridView amountGrid;
	private AmountAdapter amountAdapter;
	/**
	 * Same value as the literal 16 passed to startActivityForResult and matched in
	 * onActivityResult.
	 */
	private final int requestCode = 16;
	private boolean showUserInfo;

	private EditText cardNumberField;
	private EditText cardPasswordField;

	private LinearLayout guestPanel;
	private LinearLayout memberPanel;
	private TextView selectedAmountText;
	private TextView bonusHintText;
	private LinearLayout tipsPanel;
	private TextView exchangeTipsText;
	private TextView rechargeLinkButton;
	private TextView tipsToggle;
	private LinearLayout bonusPanel;
	private TextView bonusValueText;
	private Button payButton;
	private TextView cardTypeTabOne;
	private TextView cardTypeTabTwo;
	private TextView cardTypeTabThree;
	private LinearLayout cardInputPanel;

	/**
	 * 创建支付界面，使用参数来指定此界面要处理的业务及目标
	 * 
	 * @param payTarget
	 *            目标，为0时表示充值到账户，为1时表示购买游戏内商品
	 */
	public static PhoneCardFragment newInstance(int inputMoney, int payTarget) {
		Bundle args = new Bundle();
		args.putInt("key_input_money", inputMoney);
		args.putInt("key_pay_target", payTarget);
		args.putInt("key_pay_type", 104);

		PhoneCardFragment fragment = new PhoneCardFragment();
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Highlights only the tab at index and clears the amount choice, so switching card type forces
	 * the user to pick an amount again. An index outside 0 to 2 leaves every background unchanged
	 * but still clears the amount.
	 */
	private void selectCardType(int index) {
		selectedType = index;
		if (index == 0) {
			cardTypeTabOne.setBackgroundResource(ResourceIds.drawable.tabSelected);
			cardTypeTabTwo.setBackgroundResource(ResourceIds.drawable.tabNormal);
			cardTypeTabThree.setBackgroundResource(ResourceIds.drawable.tabNormal);
		} else if (index == 1) {
			cardTypeTabOne.setBackgroundResource(ResourceIds.drawable.tabNormal);
			cardTypeTabTwo.setBackgroundResource(ResourceIds.drawable.tabSelected);
			cardTypeTabThree.setBackgroundResource(ResourceIds.drawable.tabNormal);
		} else if (index == 2) {
			cardTypeTabOne.setBackgroundResource(ResourceIds.drawable.tabNormal);
			cardTypeTabTwo.setBackgroundResource(ResourceIds.drawable.tabNormal);
			cardTypeTabThree.setBackgroundResource(ResourceIds.drawable.tabSelected);
		}
		selectedAmount = 0;
		amountAdapter.setSelectedPosition(-1);
		// Refills the adapter with the same array so the grid redraws with no item selected.
		amountAdapter.setAmounts(amounts);
		amountAdapter.notifyDataSetChanged();
	}

	protected void setupViews() {
		int payType = payParams.getStatus();
		int currencyType = payParams.getStatusFlag();

		amountAdapter = new AmountAdapter(activity, amounts, currencyType,
				payType);
		amountGrid.setAdapter(amountAdapter);
		amountGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedAmount = amounts[position];
				amountAdapter.setSelectedPosition(position);
				amountAdapter.notifyDataSetChanged();
			}
		});

		// This branch and the bonus block below read selectedAmount before the closing
		// selectCardType(0) call resets it to 0, so they reflect the amount set in onCreate.
		if (hasFixedMoney) {
			guestPanel.setVisibility(View.GONE);
			memberPanel.setVisibility(View.VISIBLE);

			cardInputPanel.setVisibility(View.VISIBLE);

			selectedAmountText.setText(String.valueOf(selectedAmount));
		} else {
			guestPanel.setVisibility(View.VISIBLE);
			memberPanel.setVisibility(View.GONE);

			cardInputPanel.setVisibility(View.GONE);

			selectedAmountText.setText("");
		}

		final ViewGroup.LayoutParams bonusPanelLayout = bonusPanel
				.getLayoutParams();

		// Type 99999 never shows a bonus; the panel is collapsed to zero height as well as hidden,
		// so it takes no space.
		if (payType == 99999) {
			bonusHintText.setText("");
			bonusPanel.setVisibility(View.INVISIBLE);
			bonusValueText.setText("");
			bonusPanelLayout.height = 0;
		} else {
			bonusHintText.setText("");
			// Bonus coins come from PayConfig for this pay type and the preset amount; the panel
			// appears only when money is fixed and the bonus is above 0.
			int bonusCoin = PayConfig.convertAmountToCoins(payType,
					selectedAmount);

			if (hasFixedMoney && bonusCoin > 0) {
				bonusPanel.setVisibility(View.VISIBLE);
				bonusValueText.setText(String.valueOf(bonusCoin));
				bonusPanelLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				bonusPanel.setVisibility(View.INVISIBLE);
				bonusValueText.setText("");
				bonusPanelLayout.height = 0;
			}
		}
		// The changed params object is set back so the new height takes effect in layout.
		bonusPanel.setLayoutParams(bonusPanelLayout);

		exchangeTipsText.setText(ValueRegistry.getString("exchange_tips"));
		tipsToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the tips panel and swaps the toggle's left drawable to match the new
				// state.
				if (tipsPanel.getVisibility() == View.GONE) {
					tipsPanel.setVisibility(View.VISIBLE);
					tipsToggle.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(ResourceIds.drawable.tipsExpanded), null, null, null);
				} else {
					tipsPanel.setVisibility(View.GONE);
					tipsToggle.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(ResourceIds.drawable.tipsCollapsed), null, null, null);
				}
			}
		});
		rechargeLinkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, RechargeActivity.class);
				activity.startActivity(intent);
				// Collapses the tips so they are closed when the user comes back.
				tipsPanel.setVisibility(View.GONE);
			}
		});

		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With fixed money the button does not pay here; it opens RechargeActivity with
				// the phone-card tab preselected.
				if (hasFixedMoney) {
					Intent intent = new Intent(activity,
							RechargeActivity.class);
					intent.putExtra("tabResId", ResourceIds.id.tab_phone_card);
					startActivity(intent);
				} else {
					// Checks run in order, and the first failure toasts and stops: amount above 0,
					// then a card number of at least 10 characters, then a password of at least 8,
					// then network. For example, a 9-character card number is rejected before the
					// password is read.
					if (selectedAmount <= 0) {
						ToastUtil.showTextToast("充值金额必须大于0");
					} else {
						final String cardNumber = cardNumberField.getText()
								.toString();
						if (TextUtils.isEmpty(cardNumber)) {
							ToastUtil.showTextToast("");
						} else if (cardNumber.length() < 10) {
							ToastUtil.showTextToast("卡号须10位以上");
						} else {
							final String cardPassword = cardPasswordField
									.getText().toString();
							if (TextUtils.isEmpty(cardPassword)) {
								ToastUtil.showTextToast("");
							} else if (cardPassword.length() < 8) {
								ToastUtil.showTextToast("充值卡密码须8位以上");
							} else if (!NetworkUtil.hasNetwork(activity)) {
								ToastUtil.showTextToast("");
							} else {
								// This label is used only in the dialog text; the pay activity
								// receives the tab index instead.
								String cardType = "";
								if (selectedType == 0) {
									cardType = "";
								} else if (selectedType == 1) {
									cardType = "";
								} else {
									cardType = "";
								}
								String money = selectedAmount + "";

								// The confirmation shows the card type and amount and warns that
								// the card's face value must match the chosen amount.
								final MessageDialog dialog = new MessageDialog(
										getActivity());
								dialog.setTitle("");
								dialog.setMessage(""
										+ cardType
										+ ""
										+ money
										+ "\n\n注意：请确保\"充值卡的真实面额\"与您选择的\"充值金额\"一致，以免出现充值不到账的情况！");
								dialog.setMessageGravity(Gravity.LEFT);
								dialog.setPositiveText("");
								dialog.setPositiveListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// The values captured when the button was pressed are
										// sent: target, amount, type index, card number and
										// password.
										dialog.dismiss();

										Intent intent = new Intent(activity,
												PhoneCardPayActivity.class);
										intent.putExtra("key_pay_target",
												payTarget);
										intent.putExtra("key_input_money",
												selectedAmount);
										intent.putExtra(
												"key_card_type",
												String.valueOf(selectedType));
										intent.putExtra("key_card_num",
												cardNumber);
										intent.putExtra("key_card_pwd",
												cardPassword);
										startActivityForResult(intent,
												16);
									}
								});
								dialog.show();
							}

						}
					}
				}
			}
		});

		if (hasFixedMoney) {
			payButton.setText("");
		} else {
			payButton.setText("使用话费卡支付");
		}

		// The user info strip shows only when onCreate found payTarget equal to 1.
		if (showUserInfo) {
			userInfoView.setVisibility(View.VISIBLE);
		} else {
			userInfoView.setVisibility(View.GONE);
		}
		if (hasFixedMoney) {
			tipsToggle.setVisibility(View.VISIBLE);
		} else {
			tipsToggle.setVisibility(View.GONE);
		}

		cardTypeTabOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectCardType(0);
			}
		});
		cardTypeTabTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectCardType(1);
			}
		});
		cardTypeTabThree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectCardType(2);
			}
		});

		// Starts on the first card type, which also clears selectedAmount to 0.
		selectCardType(0);
	}

	@Override
	protected int getLayoutId() {
		int id = ResourceIds.layout.phoneCardPay;
		if (SdkCore.getOrientation() == AbsSDKConfig.LANDSCAPE) {
			id = ResourceIds.layout.phoneCardPay;
		}
		return id;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK, or results without data, are ignored.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 16:
				// A missing pay_result reads as -1, which matches no case, so nothing happens.
				int result = data.getExtras().getInt(
						"pay_result", -1);
				String msg = data.getExtras().getString(
						"pay_msg");
				String outOrderid = data.getExtras().getString(
						"pay_outorderid");
				int pTarget = data.getExtras().getInt("pay_target");
				int payMoney = data.getExtras().getInt("pay_money");
				int coinNum = data.getExtras().getInt(
						"pay_coin_num");
				switch (result) {
				case 1:
					// Credited coins are the new balance minus the cached one, read before the
					// cache is overwritten: a cached 100 and a returned 150 give 50. A returned -1
					// leaves the cache alone and credits 0.
					int creditedCoins = 0;
					if (coinNum != -1) {
						creditedCoins = coinNum - UserSession.getCoinBalance();
						UserSession.getUser().setCoinNum(coinNum);
					}
					// The bonus is computed with pay type 1 and the money actually paid, not with
					// this fragment's pay type.
					int coinBonus = PayConfig.convertAmountToCoins(
							1, payMoney);
					// In-game purchases keep the screen and show a reward dialog with the bonus
					// and order id. Top-ups toast the result, broadcast the balance change and the
					// switch to coin payment, and close the host activity.
					if (pTarget == 1) {
						RewardDialog rewardDialog = new RewardDialog(activity);
						rewardDialog.setBonus(coinBonus);
						rewardDialog.setOrderId(outOrderid);
						rewardDialog.show();
					} else {
						if (coinBonus > 0) {
							ToastUtil
									.showDoubleTextToast(
											Html.fromHtml(""),
											Html.fromHtml("返利<font color='#ff0000'>"
													+ coinBonus
													+ "c币</font>，共到账<font color='#ff0000'>"
													+ creditedCoins + "c币</font>"));
						} else {
							ToastUtil.showTextToast("");
						}
						// 更新个人信息界面的c币余额信息
						activity.sendBroadcast(new Intent(
								"com.zenlanor.sdk.action_user_info_change"));
						activity.sendBroadcast(new Intent(
								"com.zenlanor.sdk.action_switch_to_c_pay"));
						activity.finish();
					}
					break;
				case 2:
					if (!TextUtils.isEmpty(msg)) {
						ToastUtil.showTextToast(msg);
					}
					break;
				case 3:
					if (!TextUtils.isEmpty(msg)) {
						ToastUtil.showTextToast(msg);
					}
					break;
				// Like results 2 and 3 it toasts any message, and it also broadcasts a return to
				// the game.
				case 4:
					if (!TextUtils.isEmpty(msg)) {
						ToastUtil.showTextToast(msg);
					}
					activity.sendBroadcast(new Intent(
							"com.zenlanor.sdk.action_back_to_game"));
					break;
				}
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showUserInfo = payTarget == 1;
		amounts = payParams.getIds();

		// Status 99999 scales the input by 10, so inputMoney 5 becomes 50; any other status uses
		// the input as is.
		if (payParams.getStatus() == 99999) {
			selectedAmount = inputMoney * 10;
		} else {
			selectedAmount = inputMoney;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		amountGrid = (GridView) view.findViewById(ResourceIds.id.amountGrid);
		guestPanel = (LinearLayout) view.findViewById(ResourceIds.id.guestPanel);
		memberPanel = (LinearLayout) view.findViewById(ResourceIds.id.memberPanel);
		selectedAmountText = (TextView) view.findViewById(ResourceIds.id.selectedAmountText);
		bonusHintText = (TextView) view.findViewById(ResourceIds.id.bonusHintText);
		tipsPanel = (LinearLayout) view.findViewById(ResourceIds.id.tipsPanel);
		exchangeTipsText = (TextView) view.findViewById(ResourceIds.id.exchangeTipsText);
		rechargeLinkButton = (TextView) view.findViewById(ResourceIds.id.rechargeLink);
		tipsToggle = (TextView) view.findViewById(ResourceIds.id.tipsToggle);
		bonusPanel = (LinearLayout) view.findViewById(ResourceIds.id.bonusPanel);
		bonusValueText = (TextView) view.findViewById(ResourceIds.id.bonusValueText);
		payButton = (Button) view.findViewById(ResourceIds.id.payButton);
		cardTypeTabOne = (TextView) view.findViewById(ResourceIds.id.cardTypeTabOne);
		cardTypeTabTwo = (TextView) view.findViewById(ResourceIds.id.cardTypeTabTwo);
		cardTypeTabThree = (TextView) view.findViewById(ResourceIds.id.cardTypeTabThree);
		cardNumberField = (EditText) view.findViewById(ResourceIds.id.cardNumberInput);
		cardPasswordField = (EditText) view.findViewById(ResourceIds.id.cardPasswordInput);
		cardInputPanel = (LinearLayout) view.findViewById(ResourceIds.id.cardInputPanel);

		// Runs only after every view is found, since setupViews dereferences all of them.
		setupViews();
	}

}
