/*
 * Supplies the rows of a list of selectable amounts. Each row shows the amount with a suffix.
 * Currency type 1 uses c币 with no bonus. Any other type uses 元 and adds the bonus that
 * PayConfig.convertAmountToCoins gives for the channel. The row at selectedPosition is drawn with
 * white bold text on the selected background, and every other row uses black regular text.
 */
package com.zenlanor.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlanor.pay.PayConfig;
import com.zenlanor.sdk.base.ContextListAdapter;
import com.zenlanor.sdk.util.ResourceIds;

public class AmountAdapter extends ContextListAdapter {

	private LayoutInflater inflater;
	
	private int[] amounts;
	
	/**
	 * A value of -1 highlights no row, since list positions start at 0.
	 */
	private int selectedPosition = -1;
	
	/**
	 * A value of 1 selects the c币 display; any other value shows 元 with a bonus.
	 */
	private int currencyType = 0;
	private int channel;
	
	public AmountAdapter(Context context, int[] amounts, int currencyType, int channel) {
		super(context);
		
		this.amounts = amounts;
		this.currencyType = currencyType;
		this.channel = channel;
		
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public String getAmountText(int position) {
		int amount = amounts[position];
		return String.valueOf(amount);
	}
	
	/**
	 * Neither setter notifies the list, so the list must be redrawn before the change shows.
	 */
	public void setAmounts(int[] amounts) {
		this.amounts = amounts;
	}
	
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
	
	@Override
	public int getCount() {
		// A null array gives an empty list.
		return amounts != null ? amounts.length : 0;
	}
	
	@Override
	public Object getItem(int position) {
		// Items are the amount as text, so 30 becomes "30".
		return getAmountText(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// Recycled rows reuse the ViewHolder stored in their tag. The code below resets the text,
		// visibility, color and background on every call, so no state carries over from the row
		// that used the view before.
		if (convertView == null) {
			convertView = inflater.inflate(ResourceIds.layout.cyou_com_payment_amount_item_layout, null);
			
			holder = new ViewHolder();
			holder.amountText = (TextView) convertView.findViewById(ResourceIds.id.amount_text);
			holder.bonusText = (TextView) convertView.findViewById(ResourceIds.id.bonus_text);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// currency type 1 shows c币 amounts without bonus
		if (currencyType == 1) {
			holder.amountText.setText(String.valueOf(amounts[position]) + "c币");
			holder.bonusText.setText("");
			holder.bonusText.setVisibility(View.GONE);
		} else {
			holder.amountText.setText(String.valueOf(amounts[position]) + "元");
			// The bonus is computed per channel by PayConfig. A value of zero or less hides the
			// bonus text.
			int bonus = PayConfig.convertAmountToCoins(channel, amounts[position]);
			holder.bonusText.setText(String.valueOf(bonus));
			if (bonus > 0) {
				holder.bonusText.setVisibility(View.VISIBLE);
			} else {
				holder.bonusText.setVisibility(View.GONE);
			}
		}
		
		// Bold and colors are set on both branches, because a recycled view may still carry the
		// selected style.
		if (position == selectedPosition) {
			holder.amountText.setTextColor(context.getResources().getColor(ResourceIds.color.cyou_cm_text_white));
			holder.amountText.getPaint().setFakeBoldText(true);
			holder.amountText.setBackgroundResource(ResourceIds.drawable.cyou_common_payment_amount_item_selected_bg);
		} else {
			holder.amountText.setTextColor(context.getResources().getColor(ResourceIds.color.cyou_cm_text_black));
			holder.amountText.getPaint().setFakeBoldText(false);
			holder.amountText.setBackgroundResource(ResourceIds.drawable.cyou_common_payment_amount_item_normal_bg);
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView amountText;
		TextView bonusText;
	}
}
