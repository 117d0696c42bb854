/*
 * Base for server reply objects, storing a success flag and an optional message.
 */
package com.zenlanor.sdk.model;

import android.text.TextUtils;

/**
 * 向服务器端请求数据时，返回结果的基类
 */
public abstract class BaseResult {
	/**
	 * 如果请求失败，可以简单提示此消息
	 */
	private String message;

	/**
	 * 请求是否成功
	 */
	private boolean success;

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	/**
	 * A null or empty message yields "result_ok" when success is true and "result_failed"
	 * otherwise.
	 */
	public String getMessageOrDefault() {
		if (TextUtils.isEmpty(message)) {
			return isSuccess() ? "result_ok" : "result_failed";
		} else {
			return message;
		}
	}
}
