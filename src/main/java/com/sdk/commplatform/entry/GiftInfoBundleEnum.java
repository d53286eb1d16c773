package com.sdk.commplatform.entry;

public enum GiftInfoBundleEnum {
	/**
	 * These constants match GiftInfo's field names one for one, in the same order.
	 */
	giftId,		// 礼券ID
	giftName,	// 礼券名称
	briefDesc,	// 简短描述
	detailDesc,	// 详细描述
	expireTime,	// 过期日期如：2010-4-9
	iconURL,	// 礼券图标URL
	appID,		// 应用ID
	isUsed,		// 是否已使用 1：已使用 0:未使用
	giftCode	//该商品的激活码 
}
