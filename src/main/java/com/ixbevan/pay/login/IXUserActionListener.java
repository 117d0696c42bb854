package com.ixbevan.pay.login;

/**
 * The game's listener for login, login failure and logout.
 */
public interface IXUserActionListener {
	void onLoginSuccess(IXUser user);

	void onLoginFail(String reason);

	void onLoginOut();
}
