/*
 * Turns stored response bytes into a result object. The framework first sets the bytes.
 * getResponseData then casts its argument to T and parses the body. A non-empty body starting with
 * '{' is read as an error object: the result gets success false and the "message" field, or "basal
 * error" if that field is absent. Any other body goes to the subclass's onParseBody.
 */
package com.zenlanor.sdk.base;

import android.text.TextUtils;

import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.model.BaseResult;

import org.json.JSONObject;

public abstract class CommonResponsePackage<T extends BaseResult> implements ResponsePackage {
	private byte[] responseBytes;

	protected abstract void onParseBody(T baseResult, String body);
	
	public CommonResponsePackage() {
	}

	public void parseResponse(T baseResult) {
		// Null or empty bytes leave the result untouched.
		if (responseBytes != null && responseBytes.length > 0) {
			try {
				// The bytes are decoded with the platform default charset.
				String str = new String(responseBytes);
				LogUtil.d("response", str);
				if (!TextUtils.isEmpty(str)) {
					if (str.startsWith("{")) {
						// check error
						JSONObject jo = new JSONObject(str);
						baseResult.setSuccess(false);
						baseResult.setMessage(jo.optString("message", "basal error"));
					} else {
						onParseBody(baseResult, str);
					}
				}
			} catch (Exception e) {
				// A JSON parse failure or an exception from onParseBody is only printed, leaving
				// the result as far as parsing got.
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getResponseData(Object baseResult) {
		parseResponse((T) baseResult);
	}

	@Override
	public void setResponseBytes(byte[] responseBytes) {
		this.responseBytes = responseBytes;
	}

}
