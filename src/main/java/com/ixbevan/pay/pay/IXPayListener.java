package com.ixbevan.pay.pay;

/**
 * The game's listener for a payment's outcome.
 */
public interface IXPayListener {
	void onSuccess(IXPayResult result);

	void onFail(String reason);
}
