package com.ixbevan.stat.data;

/**
 * Stand-in for the stats SDK's record of the current player (a stats service can't be had here).
 */
public class StatInfo {
	public static StatInfo current;

	public String roleName;
	public String roleLevel;
	public String zoneName;
	public String partyName;
}
