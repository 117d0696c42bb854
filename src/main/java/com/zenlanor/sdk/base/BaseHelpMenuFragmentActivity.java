/*
 * Adds a popup help menu behind the right title image, which is made visible once content is set.
 * Each click on that image builds a new popup from the subclass's item and icon lists and shows it
 * anchored to the clicked view. Choosing an item dismisses the popup and passes the click to
 * onHelpMenuItemClick.
 */
package com.zenlanor.sdk.base;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.zenlanor.sdk.widget.HelpMenuPopupWindow;

import java.util.ArrayList;

public abstract class BaseHelpMenuFragmentActivity extends BaseCommonTitleFragmentActivity {
	private HelpMenuPopupWindow helpMenu;
	
	private HelpMenuPopupWindow createHelpMenu(Context context) {
		ArrayList<String> items = getHelpMenuItems();
		ArrayList<Integer> icons = getHelpMenuIcons();
		HelpMenuPopupWindow  popupMenu = new HelpMenuPopupWindow(context, items, icons, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// helpMenu already holds this popup, because onRightClicked assigns the field
				// before calling show.
				helpMenu.dismiss();
				onHelpMenuItemClick(parent, view, position, id);
			}
		});
		return popupMenu;
	}
	
	protected abstract ArrayList<Integer> getHelpMenuIcons();

	protected abstract ArrayList<String> getHelpMenuItems();

	@Override
	protected void onRightClicked(View view) {
		super.onRightClicked(view);
		// Rebuilding on every click lets the lists reflect current state, such as a newly bound
		// phone.
		helpMenu = createHelpMenu(context);
		helpMenu.show(view);
	}

	protected abstract void onHelpMenuItemClick(AdapterView<?> parent, View view, int position, long id);
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		setRightImageVisible(true);
	}
}
