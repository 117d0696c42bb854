/*
 * Carries one order's details from the game to AbsPlatform.invokePayActivity. Setters store values
 * as given, including null. The string getters turn null into "", so readers never see null, while
 * money and serverId read 0 when never set.
 */
package com.zenlanor.sdk.api;

/**
 * 创建订单时的数据(订单信息)
 */
public class PayInfo {
	/**
	 * 附加信息
	 */
	private String ext1;	
	private String ext2;
	private String gameRole;
	/**
	 * 商品价格
	 */
	private int money;
	/**
	 * 商品订单号
	 */
	private String orderId;
	/**
	 * 游戏服务器id
	 */
	private int serverId;
	
	public String getExt1() {
		// Example: after setExt1(null), this returns "" rather than null; the same rule applies to
		// ext2, gameRole and orderId.
		return ext1==null?"":ext1;
	}
	public String getExt2() {
		return ext2==null?"":ext2;
	}
	public String getGameRole() {
		return gameRole==null?"":gameRole;
	}
	public int getMoney() {
		return money;
	}
	public String getOrderId() {
		return orderId==null?"":orderId;
	}
	public int getServerId() {
		return serverId;
	}
	/**
	 * 扩展数据,为null时按空串处理
	 * @param ext1
	 */
	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}
	/**
	 * 扩展数据,为null时按空串处理
	 * @param ext2
	 */
	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}
	/**
	 * 游戏角色,为null时按空串处理
	 * @param gameRole
	 */
	public void setGameRole(String gameRole) {
		this.gameRole = gameRole;
	}
	/**
	 * 
	 * @param money 支付金额
	 */
	public void setMoney(int money) {
		this.money = money;
	}
	/**
	 * @param orderId 订单号
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setServerId(int serverId) {
		this.serverId = serverId;
	}
	
	

}
