package com.zenlanor.account;

import com.zenlanor.sdk.api.User;

/**
 * The logged-in user. Requests send its name and password, as the login stored them.
 */
public class UserSession {
	private static User user;

	/**
	 * Makes the user current and keeps it, password included, so the next login can use it.
	 */
	public static void setUser(User user) {
		UserSession.user = user;
		AvatarStorage.saveUser(user);
	}

	public static User getUser() {
		return user;
	}

	public static boolean isLoggedIn() {
		return user != null;
	}

	public static String getUserName() {
		return user != null ? user.getUserName() : null;
	}

	public static String getPassword() {
		return user != null ? user.getPassword() : null;
	}

	public static String getUserId() {
		return user != null ? user.getUserId() : null;
	}

	public static String getBoundPhone() {
		return user != null ? user.getBindPhoneNum() : null;
	}

	public static int getCoinBalance() {
		return user != null ? user.getCoinNum() : 0;
	}
}
