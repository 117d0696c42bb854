/*
 * Fetches the current user's profile (command 112), the payment channels for an app (command 203)
 * and the SDK configuration (command 501) in one batched request. The parser walks the reply array
 * in order, collecting all three into a single UserInfoResult. It stores the parsed user, appends
 * each pay channel and passes the config data to DeviceInfo.parseSdkConfig. If the request or the
 * result filling throws, the method returns null.
 */
package com.zenlanor.sdk.request;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.base.CommonRequestPackage;
import com.zenlanor.sdk.base.CommonResponsePackage;
import com.zenlanor.sdk.model.ListResponse;
import com.zenlanor.sdk.model.ListResult;
import com.zenlanor.sdk.util.DeviceInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoRequests {
	public UserInfoResult requestUserInfo(long appid) {
		ArrayList<Hashtable<String, Object>> request_params = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> user_info_params = new Hashtable<String, Object>();
		// The user-info entry carries no field besides cmd.
		user_info_params.put("cmd", 112);
		request_params.add(user_info_params);

		Hashtable<String, Object> payConfigParams = new Hashtable<String, Object>();
		payConfigParams.put("cmd", 203);
		// The pay-config entry sends an empty username alongside the appid.
		payConfigParams.put("username", "");
		payConfigParams.put("appid", appid);
		request_params.add(payConfigParams);
		Hashtable<String, Object> sdkConfigParams = new Hashtable<String, Object>();
		sdkConfigParams.put("cmd", 501);
		request_params.add(sdkConfigParams);
		UserInfoPackage request = new UserInfoPackage();
		ResponsePackage response = new UserInfoResponse();
		request.setParams(request_params);
		try {
			MyHttpClient.request(request, response);
			UserInfoResult result = new UserInfoResult();
			response.getResponseData(result);
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	private class UserInfoPackage extends CommonRequestPackage {
		@Override
		public String getUrl() {
			return "http://i.payserver.example/index.php?r=dispatch/index";
		}
	}

	public class UserInfoResult extends ListResult {
		private User user;
		/**
		 * The list starts empty and is only ever appended to, so getPayChannels never returns null
		 * and hands back this same list.
		 */
		private ArrayList<ListResponse> payChannels = new ArrayList<ListResponse>();

		public void setUser(User user) {
			this.user = user;
		}

		/**
		 * Null channels and ones already present (by equals) are dropped, so a channel repeated in
		 * the reply is kept only once.
		 */
		void addPayChannel(ListResponse payChannel) {
			if (payChannel != null && !payChannels.contains(payChannel)) {
				payChannels.add(payChannel);
			}
		}

		public ArrayList<ListResponse> getPayChannels() {
			return payChannels;
		}

		public User getUser() {
			return user;
		}
	}

	private class UserInfoResponse extends CommonResponsePackage<UserInfoResult> {
		@Override
		protected void onParseBody(UserInfoResult result, String body) {
			try {
				JSONArray jsonArray = new JSONArray(body);
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					int cmd = json.getInt("cmd");
					int code = json.getInt("code");
					String message = json.getString("message");
					// A code other than 1 on any of the three commands stops the parse at once
					// with that message. Data already stored from earlier entries stays on the
					// result.
					if (cmd == 112) {
						if (code != 1) {
							result.setSuccess(false);
							result.setMessage(message);
							return;
						}

						JSONObject json_data = json.getJSONObject("data");
						// The data object is serialised back to a string for User.parseNetJson. If
						// that returns null, the user stays unset while success can still end up
						// true.
						User user = User.parseNetJson(json_data.toString());
						if (user != null) {
							result.setUser(user);
						}
					} else if (cmd == 203) {
						if (code != 1) {
							result.setSuccess(false);
							result.setMessage(message);
							return;
						}
						JSONArray jsonData = json.getJSONArray("data");
						for (int j = 0; j < jsonData.length(); j++) {
							// Each element of the data array is parsed on its own, and channels
							// are added in reply order.
							ListResponse pay = DeviceInfo.parsePayConfig(jsonData.getJSONObject(j));
							result.addPayChannel(pay);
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
				// Reached only when the whole array parses with no failing code and no exception,
				// which includes an empty array.
				result.setSuccess(true);
			} catch (Exception e) {
			}
		}
	}
}
