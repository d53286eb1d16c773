package com.sdk.commplatform.entry;

 public class SkuDetail {
	 	/**
	 	 * price_amount is numeric. price is a preformatted string for display.
	 	 */
	 	public double price_amount;  // 价格数值
	 	public String title;   // 道具名字
	 	public String description;   // 道具信息
		public String price; // 格式化的价格
		public String price_currency_code; // 币种
		public String productId;   // 产品标识
	   
}
