/*
 * Builds the query string shared by SDK requests. It appends device, app, SDK, package and channel
 * fields, then the parameter list serialized as a JSON array, then an MD5 sign. The list comes
 * from setParams and may be null, which gives an empty jsonparam. The other RequestPackage methods
 * return null or the constant 1.
 */
package com.zenlanor.sdk.base;

import android.content.Context;

import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.framework.http.RequestPackage;
import com.zenlanor.framework.utils.UrlEncodeUtil;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.DigestUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CommonRequestPackage implements RequestPackage {
	private ArrayList<Hashtable<String, Object>> paramList;
	
	// 设置参数
	public void setParams(ArrayList<Hashtable<String, Object>> paramList) {
		this.paramList = paramList;
	}

	@Override
	public HttpEntity getPostRequestEntity() {
		return null;
	}
	
	@Override
	public Hashtable<String, String> getRequestHeaders() {
		return null;
	}

	@Override
	public int getRequestType() {
		return 1;
	}

	@Override
	public Hashtable<String, Object> getSettings() {
		return null;
	}

	@Override
	public String getGetRequestParams() {
		// This stays empty if paramList is null or serialization throws, and the sign is then
		// computed over an empty JSON part.
		String jsonParamString = "";
		Context context = SdkCore.getContext();
		StringBuilder params = new StringBuilder();
		
		// 系统信息
		params.append("&imei=" + UrlEncodeUtil.encode(DeviceInfo.getDeviceSerial(context)));
		params.append("&model=" + UrlEncodeUtil.encode(DeviceInfo.getDeviceModel()));
		params.append("&nettype=" + DeviceInfo.getNetworkTypeCode(context));
		
		// 应用信息
		params.append("&appid=" + SdkCore.getAppId());
		params.append("&platform=1");
		
		// sdk信息
		params.append("&sdktype=" + SdkCore.getSdkType());
		params.append("&sdkversioncode=" + SdkCore.getSdkVersionCode());
		params.append("&sdkversionname=" + SdkCore.getSdkVersionName());
		
		// 包信息
		params.append("&appversioncode=" + DeviceInfo.getVersionCode(context));
		params.append("&appversionname=" + UrlEncodeUtil.encode(DeviceInfo.getVersionName(context)));
		params.append("&channelid=" + SdkCore.getChannelId());
		
		// 业务服务器接受的json格式参数
		if (paramList != null && paramList.size() >= 0) {
			int size = paramList.size();
			JSONArray jsonArray = null;
			JSONObject jsonObject = null;
			try {
				jsonArray = new JSONArray();
				// Each Hashtable becomes one JSON object. For example, a list holding one table
				// {uid=5} yields [{"uid":5}]. Keys are added in Hashtable iteration order.
				for (int i = 0; i < size; i++) {
					Hashtable<String, Object> hashtable = paramList.get(i);
					jsonObject = new JSONObject();
					for (Iterator<String> iterator = hashtable.keySet().iterator(); iterator.hasNext();) {
						String key = iterator.next();
						jsonObject.put(key, hashtable.get(key));
					}
					jsonArray.put(jsonObject);
				}
				jsonParamString = jsonArray.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The JSON is URL-encoded here, but the sign below is computed over the unencoded string.
		params.append("&jsonparam=" + UrlEncodeUtil.encode(jsonParamString));
		
		// 追加签名
		final String appKey = SdkCore.getAppKey();
		final long appId = SdkCore.getAppId();
		final long channelId = SdkCore.getChannelId();
		// The server must rebuild the sign from the decoded jsonparam: app key, app id, channel id
		// and JSON concatenated with no separators. For example, key "k", id 7, channel 3 and "[]"
		// give md5 of "k73[]".
		final String keyString = appKey + appId + channelId + jsonParamString;
		
		params.append("&sign=" + DigestUtil.md5(keyString));
		String s = params.toString();
		LogUtil.d("request", s);
		return s;
	}
}
