/*
 * Holds the merchant and platform order numbers; toString prints both fields.
 */
package com.sdk.commplatform.entry;

public class OrderInfo {

	public String ConsumeStreamId; // 订单号
	public String PayOrderID;      // 平台订单号
	
	@Override
	public String toString() {
		return "OrderInfo [ConsumeStreamId=" + ConsumeStreamId
				+ ", PayOrderID=" + PayOrderID + "]";
	}
	
	
}
