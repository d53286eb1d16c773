/*
 * Product ID and payment description shared by ProductInfo through inheritance.
 */
package com.sdk.commplatform.entry;

public class BaseProductInfo {
	public String productId;  //商品ID（如果商品在产品中心已存在，则productId|productName|payDesc\price任何一个字段可以为空）
	public String payDesc;    //商品描述信息
}
