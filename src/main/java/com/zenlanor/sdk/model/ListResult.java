package com.zenlanor.sdk.model;

/**
 * A result that also carries the SDK config (cmd 501).
 */
public class ListResult extends BaseResult {
	public String phone;
	public String phoneTips;
	public String qq;
	public String qqTips;
	public String payTips;
	public String exchangeTips;
	public String downloadFinishTips;
	public String rechargeCoinTips;
	public String registerCoinNum;
	public String serviceMsg;
}
