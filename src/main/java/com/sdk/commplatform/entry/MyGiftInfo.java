package com.sdk.commplatform.entry;

public class MyGiftInfo {
	
	/**
	 * Unlike GiftInfo, this has no icon, appID, used flag or code fields. It adds exchange,
	 * validity and type fields.
	 */
	public String giftId;		// 礼券ID
	public String giftName;		// 礼券名称
	public String briefDesc;	// 简短描述
	public String detailDesc;	// 详细描述
	public String expireTime;	// 过期日期
	//兑换方式与物品数量，在头尾加：#分割；eg:#10#或者#30：10#
	public String percent; 
	//推荐领取关键参数
	public String[] propertyId;
	//使用时效的计算
	public String validTime;
	//礼券使用类型。1：对已领取礼券进行兑换虚拟币；3：申请角色专用礼券
	public int type; 
	
}
