/*
 * Holds a user's channel, id, nickname and token, set only by the constructor and exposed through
 * getters with no setters. getChannelUserId and getChannelUserName return the userId and nickName
 * fields.
 */
package com.ixbevan.pay.login;

/**
 * A user the channel backend verified.
 */
public class IXUser {
	private String channel;
	private String userId;
	private String nickName;
	private String token;

	public IXUser(String channel, String userId, String nickName, String token) {
		this.channel = channel;
		this.userId = userId;
		this.nickName = nickName;
		this.token = token;
	}

	public String getChannel() {
		return channel;
	}

	public String getChannelUserId() {
		return userId;
	}

	public String getChannelUserName() {
		return nickName;
	}

	public String getToken() {
		return token;
	}
}
