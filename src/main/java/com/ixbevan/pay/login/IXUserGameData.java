/*
 * Mutable bean of the player's role name, role level, zone id, zone name and party name, each a
 * plain getter and setter pair with no checks. Every field stays null until its setter runs.
 * PayOrderTask reads getUserRoleName and getUserZoneId into its order query, where a null field is
 * sent as an empty value.
 */
package com.ixbevan.pay.login;

/**
 * The player's role and zone, filled by the game.
 */
public class IXUserGameData {
	private String userRoleName;
	private String userRoleLevel;
	private String userZoneId;
	private String userZoneName;
	private String userPartyName;

	public String getUserRoleName() {
		return userRoleName;
	}

	public void setUserRoleName(String userRoleName) {
		this.userRoleName = userRoleName;
	}

	public String getUserRoleLevel() {
		return userRoleLevel;
	}

	public void setUserRoleLevel(String userRoleLevel) {
		this.userRoleLevel = userRoleLevel;
	}

	public String getUserZoneId() {
		return userZoneId;
	}

	public void setUserZoneId(String userZoneId) {
		this.userZoneId = userZoneId;
	}

	public String getUserZoneName() {
		return userZoneName;
	}

	public void setUserZoneName(String userZoneName) {
		this.userZoneName = userZoneName;
	}

	public String getUserPartyName() {
		return userPartyName;
	}

	public void setUserPartyName(String userPartyName) {
		this.userPartyName = userPartyName;
	}
}
