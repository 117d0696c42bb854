/*
 * Holds the per-game settings an integrator supplies by subclassing: app id, app key, channel id,
 * screen orientation and whether the SDK runs online or standalone. Orientation has no working
 * setter, so getOrientation returns PORTRAIT unless a subclass overrides it.
 */
package com.zenlanor.sdk.api;

import android.text.TextUtils;

/**
 * 渠道配置信息的基类,由开发者提供 <br>
 */
public abstract class AbsSDKConfig {

	public static final int SDK_TYPE_ONLINE = 0;

	public static final int SDK_TYPE__SINGLE = 1;

	/**
	 * 屏幕横向
	 */
	public static final int LANDSCAPE = 0;

	/**
	 * 屏幕纵向
	 */
	public static final int PORTRAIT = 1;

	/**
	 * SDK控制的屏幕方向.默认为{@link #PORTRAIT}，即竖向
	 */
	private int activityOrientation = PORTRAIT;

	/**
	 * 默认状态为在线SDK {@link #SDK_TYPE_ONLINE}
	 */
	private int sdkType = SDK_TYPE_ONLINE;

	private long appId;

	private String appKey;

	private long channelId;

	public long getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public long getChannelId() {
		return channelId;
	}

	/**
	 * 当前配置的屏幕方向
	 *
	 * @return {@link #LANDSCAPE} , {@link #PORTRAIT}.
	 */
	public int getOrientation() {
		return activityOrientation;
	}

	/**
	 * 当前加载到程序中的配置，SDK 是单机还是网游
	 *
	 * @return {@link #SDK_TYPE__SINGLE} , {@link #SDK_TYPE_ONLINE}.
	 */
	public int getSdkType() {
		return sdkType;
	}

	/**
	 * @return 是否全屏
	 */
	public boolean isFullScreen() {
		// Returns true unless a subclass overrides this method.
		return true;
	}

	/**
	 * 已废弃，调用不再生效
	 *
	 * @param orientation
	 */
	@Deprecated
	public void setOrientation(int orientation) {
	}

	/**
	 * Protected, so only subclasses can switch between SDK_TYPE_ONLINE and SDK_TYPE__SINGLE; the
	 * value is not range-checked.
	 */
	protected void setSdkType(int sdkType) {
		this.sdkType = sdkType;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		// A null or empty key is stored as ""; otherwise surrounding whitespace is trimmed, e.g. "
		// ab12 " becomes "ab12" and "   " becomes "".
		this.appKey = !TextUtils.isEmpty(appKey) ? appKey.trim() : "";
	}

	public void setChannelId(long channelId) {
		this.channelId = channelId;
	}
}
