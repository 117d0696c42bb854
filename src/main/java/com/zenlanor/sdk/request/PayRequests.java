/*
 * Creates a payment order on the server from a single command-201 entry. PayResponse stores the
 * order id, channel order id and pay data on a PayOrderResult, and callers can read only
 * getPayData. If the request or the result filling throws, the method returns null.
 */
package com.zenlanor.sdk.request;

import android.text.TextUtils;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.base.CommonRequestPackage;
import com.zenlanor.sdk.base.CommonResponsePackage;
import com.zenlanor.sdk.model.BaseResult;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayRequests {
	public PayOrderResult requestPayOrder(String username, long appid, int target, int money, String out_trade_no, int serverid, String role,
			String ext1, String ext2) {
		ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> pay = new Hashtable<String, Object>();
		pay.put("cmd", 201);
		pay.put("username", username);
		pay.put("appid", appid);
		pay.put("target", target);
		// paytype is fixed at 2 for every order created here.
		pay.put("paytype", 2);
		pay.put("money", money);
		pay.put("outorderid", out_trade_no);
		pay.put("serverid", serverid);
		pay.put("role", role);
		// TextUtils.isEmpty is true for null and for empty text. An ext value is therefore sent
		// only when it has content; otherwise the key is left out entirely.
		if (!TextUtils.isEmpty(ext1)) {
			pay.put("ext1", ext1);
		}
		if (!TextUtils.isEmpty(ext2)) {
			pay.put("ext2", ext2);
		}
		params.add(pay);

		PayRequestPackage request = new PayRequestPackage();
		ResponsePackage response = new PayResponse();
		request.setParams(params);
		try {
			MyHttpClient.request(request, response);
			PayOrderResult result = new PayOrderResult();
			response.getResponseData(result);
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	private class PayRequestPackage extends CommonRequestPackage {
		@Override
		public String getUrl() {
			return "http://i.payserver.example/index.php?r=dispatch/index";
		}
	}

	public class PayOrderResult extends BaseResult {
		private String orderId;
		private String channelOrderId;
		private String payData;

		public String getPayData() {
			return payData;
		}
	}

	private class PayResponse extends CommonResponsePackage<PayOrderResult> {

		@Override
		protected void onParseBody(PayOrderResult data, String body) {
			try {
				JSONArray jsonArray = new JSONArray(body);
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					int cmd = json.getInt("cmd");
					int code = json.getInt("code");
					String message = json.getString("message");

					if (cmd == 201) {
						if (code != 1) {
							data.setSuccess(false);
							data.setMessage(message);
							return;
						}
						// All three data values are read with getString. If any one is missing,
						// the parse throws and the result is left without a success flag.
						JSONObject jsonData = json.getJSONObject("data");
						String orderId = jsonData.getString("orderid");
						String channelOrderId = jsonData.getString("channelorderid");
						String payData = jsonData.getString("paydata");
						data.orderId = orderId;
						data.channelOrderId = channelOrderId;
						data.payData = payData;
						// The ids are stored before this check, so they stay on the result even
						// when empty pay data turns it into a failure. Success needs code 1 and
						// non-empty pay data.
						if (TextUtils.isEmpty(payData)) {
							data.setSuccess(false);
							data.setMessage("payinfo为空");
							return;
						}
						data.setSuccess(true);
						return;
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
