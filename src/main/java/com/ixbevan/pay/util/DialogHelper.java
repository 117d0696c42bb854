package com.ixbevan.pay.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class DialogHelper {
	/**
	 * A cancellable progress dialog, shown.
	 */
	public static Dialog showProgressDialog(Activity activity, String message, DialogInterface.OnCancelListener listener) {
		return ProgressDialog.show(activity, null, message, true, true, listener);
	}

	/**
	 * Takes null or a dialog already closed.
	 */
	public static void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
