package com.sdk.commplatform.entry;

public class GiftInfo {
	public String giftId;		// 礼券ID
	public String giftName;		// 礼券名称
	public String briefDesc;	// 简短描述
	public String detailDesc;	// 详细描述
	public String expireTime;	// 过期日期如：2010-4-9
	public String iconURL;		// 礼券图标URL
	public String appID;		// 应用ID
	/**
	 * isUsed is an int flag, 1 for used and 0 for unused, not a boolean.
	 */
	public int isUsed;			// 是否已使用 1：已使用 0:未使用
	public String giftCode;		//该商品的激活码 
}
