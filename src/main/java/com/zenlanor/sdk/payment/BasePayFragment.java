/*
 * Provides the shared amount-selection screen for payment fragments. onCreate derives the starting
 * amount and the option list from the pay parameters built by BaseUserInfoFragment; onViewCreated
 * binds the views and then setupViews wires them. The user picks a preset amount from the grid,
 * types a custom one after tapping the clear-amount view, or gets a fixed amount when one was
 * passed in. selectedAmount is the state the grid, the input and the confirm button share, and
 * confirm hands it to the subclass's doPay once it is positive and a network is present. A status
 * of 99999 switches the units from yuan to c coins and hides the coin conversion.
 */
package com.zenlanor.sdk.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.pay.PayConfig;
import com.zenlanor.sdk.activity.RechargeActivity;
import com.zenlanor.sdk.adapter.AmountAdapter;
import com.zenlanor.sdk.core.ValueRegistry;
import com.zenlanor.sdk.util.NetworkUtil;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;

public abstract class BasePayFragment extends BaseUserInfoFragment {

    private GridView amountGrid;
    private TextView clearAmountView;
    private EditText amountInput;
    private TextView coinHintText;
    private LinearLayout inputLayout;
    private TextView unitLabelSecondary;

    private LinearLayout gridLayout;
    private LinearLayout fixedAmountLayout;
    private TextView fixedAmountText;
    private TextView unitLabel;

    private LinearLayout tipsLayout;
    private TextView exchangeTipsText;
    private TextView rechargeLink;
    private TextView tipsToggle;

    private LinearLayout coinInfoLayout;
    private TextView coinInfoText;

    private Button confirmButton;

    private AmountAdapter amountAdapter;

    /**
     * True only for pay target 1; it controls the visibility of the user info panel.
     */
    private boolean showUserInfo;
    /**
     * Preset amounts from payParams.getIds(), indexed by grid position.
     */
    private int[] amounts;
    /**
     * The amount handed to doPay; -1 marks custom-input mode with nothing chosen yet, and confirm
     * rejects any value of 0 or below.
     */
    private int selectedAmount = 0;

    /**
     * 切换自定义金额输入布局的显示状态
     */
    private void toggleInputLayout() {
        if (inputLayout.getVisibility() == View.GONE) {
            inputLayout.setVisibility(View.VISIBLE);
        } else {
            inputLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after onCreate and after every view field is bound, which onViewCreated does before
     * calling it.
     */
    protected void setupViews() {
        styleConfirmButton(confirmButton);

        int status = payParams.getStatus();
        int statusFlag = payParams.getStatusFlag();

        amountAdapter = new AmountAdapter(activity, amounts, statusFlag, status);
        // Without a fixed amount the first preset is preselected, so amounts must hold at least
        // one entry here or amounts[0] throws.
        if (!hasFixedMoney) {
            amountAdapter.setSelectedPosition(0);
            selectedAmount = amounts[0];
        }
        amountGrid.setAdapter(amountAdapter);

        // 金额点击事件
        amountGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedAmount = amounts[position];

                amountAdapter.setSelectedPosition(position);
                amountAdapter.notifyDataSetChanged();

                // 当点击其他几个可选金额时，自动隐藏输入框
                if (inputLayout.getVisibility() == View.VISIBLE) {
                    inputLayout.setVisibility(View.GONE);
                    amountInput.setText("");
                }
            }
        });

        // 自定义金额输入框
        clearAmountView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // -1 clears any preset choice. Tapping again hides the input but keeps -1, so
                // confirm rejects until a preset is tapped or an amount is typed.
                selectedAmount = -1;

                amountAdapter.setSelectedPosition(-1);
                amountAdapter.notifyDataSetChanged();

                toggleInputLayout();
            }
        });

        amountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 自定义金额可以兑换多少c币
                int status = payParams.getStatus();
                // The hint is never updated in status 99999, where typed amounts are labelled in c
                // coins.
                if (status != 99999) {
                    String inputStr = amountInput.getText().toString();
                    // Empty text skips the conversion, so parseInt never receives an empty string,
                    // and hides the hint.
                    if (!TextUtils.isEmpty(inputStr)) {
                        int coinNum = PayConfig.convertAmountToCoins(status, Integer.parseInt(inputStr));
                        // A conversion result of 0 or less hides the hint instead of showing 0.
                        if(coinNum > 0){
                            coinHintText.setText(String.valueOf(coinNum));
                            coinHintText.setVisibility(View.VISIBLE);
                        } else{
                            coinHintText.setText("");
                            coinHintText.setVisibility(View.GONE);
                        }
                    } else {
                        coinHintText.setText("");
                        coinHintText.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        if (hasFixedMoney) {
            gridLayout.setVisibility(View.GONE);
            fixedAmountLayout.setVisibility(View.VISIBLE);

            // In status 99999 this shows the coin value set in onCreate, ten times inputMoney.
            fixedAmountText.setText(String.valueOf(selectedAmount));
        } else {
            gridLayout.setVisibility(View.VISIBLE);
            fixedAmountLayout.setVisibility(View.GONE);

            fixedAmountText.setText("");
        }

        // INVISIBLE alone still reserves space, so the height is also set to 0 (or back to
        // WRAP_CONTENT) and reapplied with setLayoutParams below.
        ViewGroup.LayoutParams linearLayoutParams = coinInfoLayout.getLayoutParams();
        if (status == 99999) {
            unitLabel.setText("c币");
            unitLabelSecondary.setText("c币");

            // 手动输入的单位是c币，没有兑换c币数量，所以隐藏
            coinInfoLayout.setVisibility(View.INVISIBLE);
            coinInfoText.setText("");
            linearLayoutParams.height = 0;
        } else {
            unitLabel.setText("元");
            unitLabelSecondary.setText("元");

            // 有兑换c币数量就显示；没有固定金额时，隐藏
            int coinNumber = PayConfig.convertAmountToCoins(status, selectedAmount);
            if (hasFixedMoney && coinNumber > 0) {
                coinInfoLayout.setVisibility(View.VISIBLE);
                coinInfoText.setText(String.valueOf(coinNumber));
                linearLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                coinInfoLayout.setVisibility(View.INVISIBLE);
                coinInfoText.setText("");
                linearLayoutParams.height = 0;
            }
        }
        coinInfoLayout.setLayoutParams(linearLayoutParams);

        // 兑换说明
        exchangeTipsText.setText(ValueRegistry.getString("exchange_tips"));
        tipsToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tipsLayout.getVisibility() == View.GONE) {
                    tipsLayout.setVisibility(View.VISIBLE);
                    // The left drawable mirrors the tips state: the expanded icon while shown, the
                    // collapsed icon while hidden.
                    tipsToggle.setCompoundDrawablesWithIntrinsicBounds(getResources()
                            .getDrawable(ResourceIds.drawable.tips_expanded), null, null, null);
                } else {
                    tipsLayout.setVisibility(View.GONE);
                    tipsToggle.setCompoundDrawablesWithIntrinsicBounds(getResources()
                            .getDrawable(ResourceIds.drawable.tips_collapsed), null, null, null);
                }
            }

        });
        rechargeLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RechargeActivity.class);
                activity.startActivity(intent);
                // Tips are collapsed here so they are closed when the user returns from
                // RechargeActivity.
                tipsLayout.setVisibility(View.GONE);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 有自定义金额输入过，就取输入的值
                if (inputLayout.getVisibility() == View.VISIBLE) {
                    String inputStr = amountInput.getText().toString();
                    if (!TextUtils.isEmpty(inputStr)) {
                        selectedAmount = Integer.parseInt(inputStr);
                    }
                }

                // Example: preset 30 with a network calls doPay(30, payTarget); 0 or -1 only shows
                // the must-be-positive toast.
                if (selectedAmount > 0) {
                    if (NetworkUtil.hasNetwork(activity)) {
                        doPay(selectedAmount, payTarget);
                    } else {
                        ToastUtil.showTextToast("请检查您的网络连接");
                    }
                } else {
                    ToastUtil.showTextToast("支付金额必须大于0");
                }
            }
        });

        if (showUserInfo) {
            userInfoView.setVisibility(View.VISIBLE);
        } else {
            userInfoView.setVisibility(View.GONE);
        }
        if (hasFixedMoney) {
            // The tips toggle appears only when a fixed amount was passed in.
            tipsToggle.setVisibility(View.VISIBLE);
        } else {
            tipsToggle.setVisibility(View.GONE);
        }
    }

    /**
     * Hook with no default behavior; subclasses restyle the confirm button, for example by setting
     * its text.
     */
    protected void styleConfirmButton(Button button) {
    }

    /**
     * Called only with an amount above 0 and when NetworkUtil reports a connection.
     */
    protected abstract void doPay(int money, int payTarget);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showUserInfo = (payTarget == 1);
        amounts = payParams.getIds();
        // The status equals the pay type. 99999 means amounts are in c coins, so inputMoney 6
        // becomes 60 at 10 coins per yuan, matching the rate text in refreshUserInfo.
        if (payParams.getStatus() == 99999) {
            selectedAmount = inputMoney * 10; // 单位为c币时，按10c币=1元换算
        } else {
            selectedAmount = inputMoney;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化视图
        amountGrid = (GridView) view.findViewById(ResourceIds.id.amount_grid);
        clearAmountView = (TextView) view.findViewById(ResourceIds.id.clear_amount);
        amountInput = (EditText) view.findViewById(ResourceIds.id.amount_input);
        coinHintText = (TextView) view.findViewById(ResourceIds.id.coin_hint);
        inputLayout = (LinearLayout) view.findViewById(ResourceIds.id.input_layout);
        unitLabelSecondary = (TextView) view.findViewById(ResourceIds.id.unit_label_secondary);
        gridLayout = (LinearLayout) view.findViewById(ResourceIds.id.grid_layout);
        fixedAmountLayout = (LinearLayout) view.findViewById(ResourceIds.id.fixed_amount_layout);
        fixedAmountText = (TextView) view.findViewById(ResourceIds.id.fixed_amount_text);
        unitLabel = (TextView) view.findViewById(ResourceIds.id.unit_label);
        tipsLayout = (LinearLayout) view.findViewById(ResourceIds.id.tips_layout);
        exchangeTipsText = (TextView) view.findViewById(ResourceIds.id.exchange_tips_text);
        rechargeLink = (TextView) view.findViewById(ResourceIds.id.recharge_link);
        tipsToggle = (TextView) view.findViewById(ResourceIds.id.tips_toggle);
        coinInfoLayout = (LinearLayout) view.findViewById(ResourceIds.id.coin_info_layout);
        coinInfoText = (TextView) view.findViewById(ResourceIds.id.coin_info_text);
        confirmButton = (Button) view.findViewById(ResourceIds.id.confirm_button);

        // setupViews runs last because it touches all the views found above, plus the user info
        // view bound by super.
        setupViews();
    }
}
