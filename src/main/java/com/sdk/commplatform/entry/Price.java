package com.sdk.commplatform.entry;

public class Price {
	public int autoRenew;  // 是否自动继续：0：不自动 1：自动
	public String currency; // 货币类型
	/**
	 * price is a String, unlike the double amounts used in the payment classes.
	 */
	public String price;    //价格
	public String priceObjId; //计费点ID
	/**
	 * chargeMode codes run from 1 to 10 as listed.
	 */
	public int chargeMode; 	// 收费模式：1.包月 2.包季度 3.包年 4.一次性计费（非道具类 特指广告和内容类业务）；5.按次收费；6.其他按次收费；7.按包月，周月叠加；8.试用包月；9.按周计费；10.按日计费
}
