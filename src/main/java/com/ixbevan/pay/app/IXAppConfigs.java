/*
 * Holds the fixed channel settings as private constants and exposes them through static getters.
 * Some of the getters parse a string constant into a number each time they are called.
 * initPushAgent starts the push agent and tags it with the pay channel.
 */
package com.ixbevan.pay.app;

import android.app.Activity;

import com.ixbevan.push.APushAgent;

public class IXAppConfigs {

	private final static boolean IXBEVAN_IS_CHANNEL_SPLASH_FIRST = false;

	private final static int IXBEVAN_CHANNEL_SPLASH_BGCOLOR = 0;

	/**
	 * Kept as a string and parsed by getIxbevanSplashCount on every call, so a non-numeric value
	 * would throw NumberFormatException there rather than at class load.
	 */
	private final static String IXBEVAN_SPLASH_COUNT = "0";

	private final static String IXBEVAN_MODULUS = "142533137100975045774860070130206238439291306662339147184759893051099692518041966530485425778165659915056198457053513919988501382567313999450399558807635145277856806961454230551090073657739833166049705518057970415983248530013043106296968597906759892686104922766923110049373791464334634589428870647933357988921";

	private final static String IXBEVAN_PUBEXP = "65537";

	private final static String IX_GAME_LAUNCHER_ACTIVITY_NAME = "";

	private final static String IX_CHANNEL_SDK_VER = "1.0.8";

	private final static String IX_PAY_CHANNEL = "cgame";

	/**
	 * Parsed with Long.parseLong by getCGameAppId. ChannelSdkManager.init passes the number to
	 * SDKConfig, and LoginManager.verifyUser sends its decimal form back to the login task, so
	 * "12345" stays "12345".
	 */
	private final static String cgameAppId = "12345";

	private final static String cgameAppKey = "YOUR_CGAME_APP_KEY";

	private final static String cgameScreenOrientation = "0";

	public static boolean getIxbevanIsChannelSplashFirst() {
		return IXBEVAN_IS_CHANNEL_SPLASH_FIRST;
	}

	public static int getIxbevanChannelSplashBGColor() {
		return IXBEVAN_CHANNEL_SPLASH_BGCOLOR;
	}

	public static int getIxbevanSplashCount() {
		return Integer.parseInt(IXBEVAN_SPLASH_COUNT);
	}

	/**
	 * The modulus and exponent are returned as the raw decimal strings; parsing them is left to
	 * the caller.
	 */
	public static String getIxbevanModulus() {
		return IXBEVAN_MODULUS;
	}

	public static String getIxbevanPubexp() {
		return IXBEVAN_PUBEXP;
	}

	public static String getIxbevanGameLauncherActivityName() {
		return IX_GAME_LAUNCHER_ACTIVITY_NAME;
	}

	public static String getIxbevanChannelSdkVersion() {
		return IX_CHANNEL_SDK_VER;
	}

	public static String getIxbevanPayChannel() {
		return IX_PAY_CHANNEL;
	}
	
	public static long getCGameAppId() {
		return Long.parseLong(cgameAppId);
	}
	
	public static String getCGameAppKey() {
		return cgameAppKey;
	}
	
	public static int getCGameScreenOrientation() {
		return Integer.parseInt(cgameScreenOrientation);
	}

	/**
	 * The push agent is initialized before setPayChann tags it with the pay channel.
	 * ChannelSdkManager.attachActivity calls this after its statistics setup.
	 */
	public static void initPushAgent(Activity activity) {
		APushAgent.init(activity);
		APushAgent.setPayChann(activity, getIxbevanPayChannel());
	}
}
