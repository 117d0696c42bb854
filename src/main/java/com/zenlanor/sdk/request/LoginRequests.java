/*
 * Sends a password-recovery lookup for a username (command 105) together with an SDK configuration
 * fetch (command 501) in one request. Both replies are parsed into one ForgetPasswordResult, which
 * carries the phone number on record plus whatever DeviceInfo.parseSdkConfig stores on it. If the
 * request or the result filling throws, the method returns null.
 */
package com.zenlanor.sdk.request;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.base.CommonRequestPackage;
import com.zenlanor.sdk.base.CommonResponsePackage;
import com.zenlanor.sdk.model.ListResult;
import com.zenlanor.sdk.util.DeviceInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginRequests {
	public ForgetPasswordResult requestForgetPassword(String username) {
		ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> forgetParams = new Hashtable<String, Object>();
		forgetParams.put("cmd", 105);
		forgetParams.put("username", username);
		params.add(forgetParams);

		Hashtable<String, Object> sdkConfigParams = new Hashtable<String, Object>();
		sdkConfigParams.put("cmd", 501);
		params.add(sdkConfigParams);

		LoginRequest request = new LoginRequest();
		ResponsePackage response = new LoginResponse();
		request.setParams(params);
		try {
			MyHttpClient.request(request, response);
			ForgetPasswordResult result = new ForgetPasswordResult();
			response.getResponseData(result);
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	class LoginRequest extends CommonRequestPackage {
		@Override
		public String getUrl() {
			return "http://i.payserver.example/index.php?r=dispatch/index";
		}
	}

	public static class ForgetPasswordResult extends ListResult {
		/**
		 * Stays null when the reply has no phone key or the phone value is JSON null.
		 */
		private String phone = null;

		public String getPhone() {
			return phone;
		}
	}

	class LoginResponse extends CommonResponsePackage<ForgetPasswordResult> {

		@Override
		protected void onParseBody(ForgetPasswordResult result, String body) {
			try {
				JSONArray jsonArray = new JSONArray(body);
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					int cmd = json.getInt("cmd");
					int code = json.getInt("code");
					String message = json.getString("message");
					// Entries are handled in array order. A code other than 1 on either command
					// stops the parse at once with that message, so later entries are never read.
					if (cmd == 105) {
						if (code != 1) {
							result.setSuccess(false);
							result.setMessage(message);
							return;
						}
						JSONObject jsonData = json.getJSONObject("data");
						if (!jsonData.isNull("phone")) {
							result.phone = jsonData.getString("phone");
						}
					} else if (cmd == 501) {
						if (code != 1) {
							result.setSuccess(false);
							result.setMessage(message);
							return;
						}
						JSONObject jsonData = json.getJSONObject("data");
						DeviceInfo.parseSdkConfig(jsonData, result);
					}

				}
				// Reached only when no entry failed or threw. Success is then true even if the
				// array was empty or held neither command.
				result.setSuccess(true);
			} catch (Exception e) {
			}
		}
	}
}
