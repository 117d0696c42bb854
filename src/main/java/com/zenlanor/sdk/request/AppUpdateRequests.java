/*
 * Asks the server for update details about an app by sending a single command-302 entry, then
 * turns the reply into an UpdateInfo holding a tip text and an ItemInfo. requestAppUpdate builds
 * the parameter list and MyHttpClient runs the request with AppUpdateResponse as the parser. The
 * result is then filled from that response. If the request or the filling throws, the method
 * returns null.
 */
package com.zenlanor.sdk.request;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.base.CommonRequestPackage;
import com.zenlanor.sdk.base.CommonResponsePackage;
import com.zenlanor.sdk.model.BaseResult;
import com.zenlanor.sdk.model.ItemInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUpdateRequests {
	public UpdateInfo requestAppUpdate(long appid) {
		ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> update_params = new Hashtable<String, Object>();
		update_params.put("cmd", 302);
		update_params.put("appid", appid);
		params.add(update_params);
		AppUpdatePackage request = new AppUpdatePackage();
		ResponsePackage response = new AppUpdateResponse();
		request.setParams(params);
		try {
			MyHttpClient.request(request, response);
			UpdateInfo result = new UpdateInfo();
			response.getResponseData(result);
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	public class UpdateInfo extends BaseResult {
		private String tip;
		private ItemInfo appInfo;

		public String getTip() {
			return tip;
		}

		public ItemInfo getAppInfo() {
			return appInfo;
		}
	}

	private class AppUpdatePackage extends CommonRequestPackage {
		@Override
		public String getUrl() {
			return "http://i.payserver.example/index.php?r=dispatch/index";
		}
	}

	private class AppUpdateResponse extends CommonResponsePackage<UpdateInfo> {
		@Override
		protected void onParseBody(UpdateInfo result, String body) {
			try {
				// The body is a JSON array of per-command entries, and only the first entry with
				// cmd 302 is read. Every entry before it must still carry cmd, code and message,
				// or a get call throws and abandons the parse without setSuccess being called.
				JSONArray jsonArray = new JSONArray(body);
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					int cmd = json.getInt("cmd");
					int code = json.getInt("code");
					String message = json.getString("message");
					if (cmd == 302) {
						// Any code other than 1 counts as a failure, and the server's message is
						// kept for the caller.
						if (code != 1) {
							result.setSuccess(false);
							result.setMessage(message);
							return;
						}
						JSONObject jsonData = json.getJSONObject("data");
						String appName = jsonData.getString("appname");
						String packageName = jsonData.getString("packagename");
						int versionCode = jsonData.getInt("versioncode");
						String versionName = jsonData.getString("versionname");
						String downloadUrl = jsonData.getString("downloadurl");
						String iconUrl = jsonData.getString("icon");
						long filesize = jsonData.getLong("filesize");
						String md5 = jsonData.getString("hash");
						result.tip = jsonData.getString("tip");
						// The ItemInfo fields hold the update by position: name is the app name,
						// icon the package name, count the version code, desc the version name,
						// code the download URL, url the icon URL, time the file size and extra
						// the hash.
						ItemInfo info = new ItemInfo();
						info.setName(appName);
						info.setIcon(packageName);
						info.setCount(versionCode);
						info.setDesc(versionName);
						info.setCode(downloadUrl);
						info.setUrl(iconUrl);
						info.setTime(filesize);
						info.setExtra(md5);
						result.appInfo = info;
						result.setSuccess(true);
						return;
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
