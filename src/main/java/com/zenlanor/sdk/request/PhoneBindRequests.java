/*
 * Binds a phone number to an account with command 111 and returns a BindPhoneResult holding the
 * phone the server echoes back. The request sends the username, the encrypted password, the phone
 * and the SMS code. If the request or the result filling throws, the method returns null.
 */
package com.zenlanor.sdk.request;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.base.CommonRequestPackage;
import com.zenlanor.sdk.base.CommonResponsePackage;
import com.zenlanor.sdk.model.BaseResult;
import com.zenlanor.sdk.util.CryptoUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneBindRequests {
	public static class BindPhoneResult extends BaseResult {
		private String phone;

		public String getPhone() {
			return phone;
		}
	}

	public BindPhoneResult requestBindPhone(String username, String password, String phone, String smscode) {
		ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> verifyParams = new Hashtable<String, Object>();
		verifyParams.put("cmd", 111);
		verifyParams.put("username", username);
		// The password parameter is replaced by its CryptoUtils.encrypt form before it goes into
		// the table, so only the encrypted value is put in the request.
		password = CryptoUtils.encrypt(password);
		verifyParams.put("password", password);
		verifyParams.put("phone", phone);
		verifyParams.put("smscode", smscode);
		params.add(verifyParams);

		BindPhoneRequest request = new BindPhoneRequest();
		ResponsePackage response = new BindPhoneResponse();
		request.setParams(params);
		try {
			MyHttpClient.request(request, response);
			BindPhoneResult result = new BindPhoneResult();
			response.getResponseData(result);
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	class BindPhoneRequest extends CommonRequestPackage {
		@Override
		public String getUrl() {
			return "http://i.payserver.example/index.php?r=dispatch/index";
		}
	}

	class BindPhoneResponse extends CommonResponsePackage<BindPhoneResult> {

		@Override
		protected void onParseBody(BindPhoneResult result, String body) {
			try {
				JSONArray jsonArray = new JSONArray(body);
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					int cmd = json.getInt("cmd");
					int code = json.getInt("code");
					String message = json.getString("message");
					// Only the first cmd-111 entry counts. A code other than 1 keeps the server's
					// message and stops the parse.
					if (cmd == 111) {
						if (code != 1) {
							result.setSuccess(false);
							result.setMessage(message);
							return;
						}
						JSONObject jsonData = json.getJSONObject("data");
						// optString returns an empty string instead of throwing when phone is
						// absent, so the result can succeed with an empty phone.
						result.phone = jsonData.optString("phone");
						result.setSuccess(true);
						return;
					}
				}
			} catch (Exception e) {

			}
		}
	}
}
