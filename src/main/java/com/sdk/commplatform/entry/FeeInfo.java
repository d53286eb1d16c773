/*
 * Integer constants naming a product's fee type; the class holds no instance state.
 */
package com.sdk.commplatform.entry;

public class FeeInfo {
	
	public static final int FEE_TYPE_NONE = 0; // 无类型
	public static final int FEE_TYPE_NON_CONSUMABLE = 1; // 非消耗品(一次性购买)
	public static final int FEE_TYPE_SUBSCRIBE = 2; // 订阅
	public static final int FEE_TYPE_CONSUMABLE = 4;  // 消耗体
	
}
