package com.ixbevan.pay.model;

/**
 * The channel backend's order.
 */
public class PayOrderResult {
	public String orderId;
}
