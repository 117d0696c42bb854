/*
 * Dialog subclass whose only constructor takes an Activity and a theme resource id.
 */
package com.zenlanor.framework.base;

import android.app.Activity;
import android.app.Dialog;

public class BaseDialog extends Dialog {
	public BaseDialog(Activity activity, int theme) {
		super(activity, theme);
	}
}
