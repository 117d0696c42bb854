/*
 * Checks a single order id on the server with one command-202 entry. OrderQueryResult adds nothing
 * to BaseResult, so the answer is only whether the server returned code 1, plus its message. If
 * the request or the result filling throws, the method returns null.
 */
package com.zenlanor.sdk.request;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.base.CommonRequestPackage;
import com.zenlanor.sdk.base.CommonResponsePackage;
import com.zenlanor.sdk.model.BaseResult;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderQueryRequests {
	public OrderQueryResult queryOrder(String orderid) {
		ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> paramHash = new Hashtable<String, Object>();
		paramHash.put("cmd", 202);
		paramHash.put("orderid", orderid);
		params.add(paramHash);
		OrderQueryPackage request = new OrderQueryPackage();
		ResponsePackage response = new OrderQueryResponse();
		request.setParams(params);
		try {
			MyHttpClient.request(request, response);
			OrderQueryResult result = new OrderQueryResult();
			response.getResponseData(result);
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	public class OrderQueryResult extends BaseResult {

	}

	private class OrderQueryPackage extends CommonRequestPackage {
		@Override
		public String getUrl() {
			return "http://i.payserver.example/index.php?r=dispatch/index";
		}
	}

	private class OrderQueryResponse extends CommonResponsePackage<OrderQueryResult> {
		@Override
		protected void onParseBody(OrderQueryResult data, String body) {
			try {
				JSONArray jsonArray = new JSONArray(body);
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					int cmd = json.getInt("cmd");
					int code = json.getInt("code");
					String message = json.getString("message");
					if (cmd == 202) {
						if (code != 1) {
							data.setSuccess(false);
							data.setMessage(message);
						} else {
							data.setSuccess(true);
						}
						return;
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
