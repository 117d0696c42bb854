/*
 * Verifies an SMS code for a phone number with command 402. On acceptance it returns a
 * VerifyCodeResult carrying an optional token and unix time string. If the request or the result
 * filling throws, the method returns null.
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

public class PhoneCodeRequests {
	public VerifyCodeResult requestSmsVerify(String mobile, String smsVerifyCode) {
		ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> verifyParams = new Hashtable<String, Object>();
		verifyParams.put("cmd", 402);
		verifyParams.put("phone", mobile);
		verifyParams.put("smscode", smsVerifyCode);
		params.add(verifyParams);

		SmsVerifyRequest request = new SmsVerifyRequest();
		ResponsePackage response = new SmsVerifyResponse();
		request.setParams(params);
		try {
			MyHttpClient.request(request, response);
			VerifyCodeResult result = new VerifyCodeResult();
			response.getResponseData(result);
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	public static class VerifyCodeResult extends BaseResult {
		private String unixTime;
		private String token;

		public String getUnixTime() {
			return unixTime;
		}

		public String getToken() {
			return token;
		}
	}

	class SmsVerifyRequest extends CommonRequestPackage {
		@Override
		public String getUrl() {
			return "http://i.payserver.example/index.php?r=dispatch/index";
		}
	}

	class SmsVerifyResponse extends CommonResponsePackage<VerifyCodeResult> {

		@Override
		protected void onParseBody(VerifyCodeResult result, String body) {
			try {
				JSONArray jsonArray = new JSONArray(body);
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					int cmd = json.getInt("cmd");
					int code = json.getInt("code");
					String message = json.getString("message");
					// A failing entry of any cmd does not stop the loop. Its message is stored and
					// the next entry is tried, so a later success keeps the last failure's
					// message. This parser never sets success to false.
					if (code != 1) {
						result.setMessage(message);
						continue;
					}
					if (cmd == 402) {
						JSONObject jsonData = json.getJSONObject("data");
						// token and unixtime are each optional. A missing or JSON-null key leaves
						// that field null, and success is still set.
						if (!jsonData.isNull("token")) {
							result.token = jsonData.getString("token");
						}
						if (!jsonData.isNull("unixtime")) {
							result.unixTime = jsonData.getString("unixtime");
						}
						result.setSuccess(true);
						return;
					}
				}
			} catch (Exception e) {

			}
		}
	}
}
