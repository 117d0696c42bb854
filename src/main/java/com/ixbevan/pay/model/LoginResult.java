package com.ixbevan.pay.model;

/**
 * The channel backend's answer to a token check.
 */
public class LoginResult {
	public boolean success;
	public String userId;
	public String token;
}
