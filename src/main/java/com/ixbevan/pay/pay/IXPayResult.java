/*
 * Result of a successful payment as handed to IXPayListener.onSuccess, carrying the order id and
 * the channel user's id and name, all fixed at construction.
 */
package com.ixbevan.pay.pay;

public class IXPayResult {
	private String orderId;
	private String channelUserId;
	private String channelUserName;

	public IXPayResult(String orderId, String channelUserId, String channelUserName) {
		this.orderId = orderId;
		this.channelUserId = channelUserId;
		this.channelUserName = channelUserName;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public String getChannelUserName() {
		return channelUserName;
	}
}
