/*
 * The user's bundle list: a total count plus MyBundleInfo entries.
 */
package com.sdk.commplatform.entry;

import java.util.List;

/**
 * 
 * 功能：我的礼包列表 
 *
 */
public class MyBundleList<T> {
	public int totalCount; 	// 记录总数
	public List<MyBundleInfo> bundleList; 	// 商品列表
}
