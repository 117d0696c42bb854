/*
 * Declares a single callback that receives an int type code and an Intent.
 */
package com.ixbevan.pay.app;

import android.content.Intent;

public interface IXExtFuncListener {
	void onExtFuncCallback(int type, Intent intent);
}
