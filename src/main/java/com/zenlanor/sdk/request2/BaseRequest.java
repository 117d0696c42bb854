/*
 * Base for background SDK requests; each instance serves as both the request description and the
 * response receiver for MyHttpClient. send checks the network and canSend, then lets the subclass
 * fill items through buildParams, then fires the request. getGetRequestParams and
 * getPostRequestEntity both send the same device and SDK fields. Both add the items serialized as
 * a JSON array in jsonparam, plus an MD5 sign over the app key, app id, channel id and that JSON.
 * Responses go through setResponseBytes to onSuccess or onFailure, which by default only log.
 */
package com.zenlanor.sdk.request2;

import android.content.Context;
import android.text.TextUtils;

import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.RequestPackage;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.framework.utils.UrlEncodeUtil;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.DigestUtil;
import com.zenlanor.sdk.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseRequest implements RequestPackage,
		ResponsePackage {
	
	/**
	 * Each map becomes one JSON object in jsonparam. Nothing here clears the list, so every send
	 * call appends whatever buildParams adds to what earlier calls left.
	 */
	private ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * Checks run in a fixed order: network, then canSend, then buildParams, then the URL. Each
	 * failed check is reported once through onFailure with its own message. Everything runs on the
	 * caller's thread; RequestExecutor is the way to run it in the background.
	 */
	public void send(){
		if(NetworkUtil.hasNetwork(SdkCore.getContext())){
			if(canSend()){
				buildParams(items);
				try {
					if(TextUtils.isEmpty(getUrl()))
						onFailure("url illegal");
					else{
						// this is passed as both arguments, so the client reads the URL and
						// parameters from this object and delivers the reply bytes back to it.
						MyHttpClient.request(this, this);
						LogUtil.d(LOG_TAG,this.toString());
					}
				} catch (Exception e) {
					onFailure("server error");
				}
			}else{
				onFailure("can't send");
			}
		}else 
			onFailure("network error");
			
	}
	
	@Override
	public void setResponseBytes(byte[] data) {
		// A null body counts as a failure with the same "server error" message as an exception
		// thrown in send.
		if(data != null){
			onSuccess(data);
		}else{
			onFailure("server error");
		}
	}
	
	private static final String LOG_TAG = "cystatic";
	
	public void onFailure(String msg){
		LogUtil.d(LOG_TAG, "onFaile->" + msg);
	}
	
	/**
	 * Subclasses add their payload maps to the given list; it is called once per send, just before
	 * the request goes out.
	 */
	public abstract void buildParams(ArrayList<HashMap<String, Object>> items);
	
	public void onSuccess(byte[] data){
		LogUtil.d(LOG_TAG,"doWithResult->" + new String(data));
	}
	
	/**
	 * Hook for subclasses to veto a send; a false result leads to onFailure("can't send").
	 */
	public boolean canSend(){
		return true;
	}

	@Override
	public void getResponseData(Object result) {
		
	}

	@Override
	public String getUrl() {
		return "http://i.paygate.example/index.php?r=dispatch/index";
	}

	@Override
	public String getGetRequestParams() {
		Context context = SdkCore.getContext();
		StringBuilder sb = new StringBuilder();
		// IMEI
		sb.append("&imei=" + UrlEncodeUtil.encode(DeviceInfo.getDeviceSerial(context)));
		// 手机型号
		sb.append("&model=" + UrlEncodeUtil.encode(DeviceInfo.getDeviceModel()));
		// 网络类型
		sb.append("&nettype=" + DeviceInfo.getNetworkTypeCode(context));
		// appid
		sb.append("&appid=" + SdkCore.getAppId());
		// platform
		sb.append("&platform=1");
		sb.append("&sdktype=" + SdkCore.getSdkType());
		// SDK版本号
		sb.append("&sdkversioncode=" + SdkCore.getSdkVersionCode());
		// SDK版本名
		sb.append("&sdkversionname=" + SdkCore.getSdkVersionName());
		sb.append("&appversioncode=" + DeviceInfo.getVersionCode(context));
		sb.append("&appversionname=" + UrlEncodeUtil.encode(DeviceInfo.getVersionName(context)));
		//渠道ID
		sb.append("&channelid=" + SdkCore.getChannelId());
		//jsonparam
		String jsonStr = "";
		// size() is never negative, so any non-null list is serialized; an empty list yields "[]".
		if (items != null && items.size() >= 0) {
			int size = items.size();
			try {
				JSONArray array = new JSONArray();
				for (int i = 0; i < size; i++) {
					HashMap<String, Object> keyValue = items.get(i);
					JSONObject object = new JSONObject();
					for (String key : keyValue.keySet()) {
						object.put(key, keyValue.get(key));
					}
					array.put(object);
				}
				jsonStr = array.toString();
			} catch (Exception ex) {
				// On a JSON error jsonStr stays empty, and both jsonparam and the sign are built
				// from the empty text.
				ex.printStackTrace();
			}
		}
		sb.append("&jsonparam=" + UrlEncodeUtil.encode(jsonStr));
		
		// sign
		String appKey = SdkCore.getAppKey();
		long appId = SdkCore.getAppId();
		long channelId = SdkCore.getChannelId();
		// The values are concatenated with no separators. For example, appKey "k", appId 5,
		// channelId 7 and JSON "[]" give md5("k57[]").
		String sign = DigestUtil.md5(appKey + appId + channelId + jsonStr);
		sb.append("&sign=" +sign);
		String params = sb.toString();
		LogUtil.d(LOG_TAG, params);
		return params;
	}

	@Override
	public HttpEntity getPostRequestEntity() {
		Context context = SdkCore.getContext();
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		// IMEI
		list.add(new BasicNameValuePair("imei",DeviceInfo.getDeviceSerial(context)));
		// 手机型号
		list.add(new BasicNameValuePair("model",DeviceInfo.getDeviceModel()));
		// 网络类型
		list.add(new BasicNameValuePair("nettype",String.valueOf(DeviceInfo.getNetworkTypeCode(context))));
		// appid
		list.add(new BasicNameValuePair("appid",String.valueOf(SdkCore.getAppId())));
		// platform
		list.add(new BasicNameValuePair("platform","1"));
		list.add(new BasicNameValuePair("sdktype",String.valueOf(SdkCore.getSdkType())));
		// SDK版本号
		list.add(new BasicNameValuePair("sdkversioncode",String.valueOf(SdkCore.getSdkVersionCode())));
		// SDK版本名
		list.add(new BasicNameValuePair("sdkversionname",SdkCore.getSdkVersionName()));
		list.add(new BasicNameValuePair("appversioncode",String.valueOf(DeviceInfo.getVersionCode(context))));
		list.add(new BasicNameValuePair("appversionname",DeviceInfo.getVersionName(context)));
		//渠道ID
		list.add(new BasicNameValuePair("channelid",String.valueOf(SdkCore.getChannelId())));
		//jsonparam
		String jsonStr = "";
		if (items != null && items.size() >= 0) {
			int size = items.size();
			try {
				JSONArray array = new JSONArray();
				for (int i = 0; i < size; i++) {
					HashMap<String, Object> keyValue = items.get(i);
					JSONObject object = new JSONObject();
					for (String key : keyValue.keySet()) {
						object.put(key, keyValue.get(key));
					}
					array.put(object);
				}
				jsonStr = array.toString();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		list.add(new BasicNameValuePair("jsonparam", jsonStr));
		
		// sign
		String appKey = SdkCore.getAppKey();
		long appId = SdkCore.getAppId();
		long channelId = SdkCore.getChannelId();
		String sign = DigestUtil.md5(appKey + appId + channelId +jsonStr );
		list.add(new BasicNameValuePair("sign", sign));
		
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(list, "utf-8");
		} catch (Exception e) {
		
		}
		return entity;
	}

	@Override
	public int getRequestType() {
		// Default type 1; ErrorLogRequest overrides this with 2.
		return 1;
	}

	@Override
	public Hashtable<String, Object> getSettings() {
		return null;
	}
	
	@Override
	public Hashtable<String, String> getRequestHeaders() {
		return null;
	}
}
