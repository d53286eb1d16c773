/*
 * A mutable record of one purchase order: serial, product id and name, current and original price,
 * quantity and description. It has no validation, so zero, negative or null values are stored as
 * given. The tests store and query orders by this type and identify paid ones by serial.
 */
package com.sdk.commplatform.entry;

public class BuyInfo {
	private String serial; // 订单号
	private String productId; // 商品ID
	private String productName; // 商品名称
	/**
	 * Prices are doubles, so amounts such as 9.99 are kept as binary fractions.
	 */
	private double productPrice; // 单价
	private double productOrginalPrice; // 原价
	/**
	 * Defaults to 0 until it is set.
	 */
	private int count; // 数量
	private String payDescription; // 描述

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public double getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(double productPrice) {
		this.productPrice = productPrice;
	}

	public double getProductOrginalPrice() {
		return productOrginalPrice;
	}

	public void setProductOrginalPrice(double productOrginalPrice) {
		this.productOrginalPrice = productOrginalPrice;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getPayDescription() {
		return payDescription;
	}

	public void setPayDescription(String payDescription) {
		this.payDescription = payDescription;
	}
}
