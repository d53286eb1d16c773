package com.sdk.commplatform.entry;

/**
 * One bundle carries several price options and several products.
 */
public class BundleInfo  {
	public String bundleId;		// 商品ID
	public String bundleName;	// 商品名称
	public String desc;		// 商品描述
	public Price[] price;		// 商品的价格列表
	public ProductInfo[] product;	// 商品物品列表
}
