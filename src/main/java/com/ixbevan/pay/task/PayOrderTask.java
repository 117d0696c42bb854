/*
 * Asks the channel backend for a pay order off the main thread, reusing LoginTask.fetchJson for a
 * GET of pay/order. The constructor's game data adds the role name and zone id to the query.
 * onPostExecute gives the callback the PayOrderResult, or null on any failure, and cancellation
 * goes to its onCancelled.
 */
package com.ixbevan.pay.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.ixbevan.pay.login.IXUserGameData;
import com.ixbevan.pay.model.PayOrderResult;

import org.json.JSONObject;

/**
 * Asks the channel backend for an order. Executed with (channel user id, businessExtData, others,
 * amount, product code, "", time); the result is null when the exchange fails.
 */
public class PayOrderTask extends AsyncTask<String, Void, PayOrderResult> {
	private PayOrderCallback callback;
	private IXUserGameData gameData;

	public interface PayOrderCallback {
		void onCancelled();

		void onCompleted(PayOrderResult result);
	}

	public PayOrderTask(Activity activity, PayOrderCallback callback, IXUserGameData gameData) {
		this.callback = callback;
		this.gameData = gameData;
	}

	@Override
	protected PayOrderResult doInBackground(String... params) {
		try {
			// params[5] is skipped and params[6] is read, so at least seven params are needed.
			// Fewer params, or a null gameData, throw inside the try and give a null result.
			JSONObject json = LoginTask.fetchJson("pay/order", "userid", params[0], "ext", params[1],
					"others", params[2], "amount", params[3], "productcode", params[4], "time", params[6],
					"role", gameData.getUserRoleName(), "zone", gameData.getUserZoneId());
			PayOrderResult result = new PayOrderResult();
			// A reply without orderid gives an empty order id rather than null.
			result.orderId = json.optString("orderid");
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(PayOrderResult result) {
		callback.onCompleted(result);
	}

	@Override
	protected void onCancelled() {
		callback.onCancelled();
	}
}
