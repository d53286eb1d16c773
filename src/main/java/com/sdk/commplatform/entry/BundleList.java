/*
 * Bundle list result: a total record count plus BundleInfo entries.
 */
package com.sdk.commplatform.entry;

import java.util.List;

/**
 * 
 * 功能：礼包列表
 *
 */
public class BundleList<T> {
	public int totalCount; 	// 记录总数
	public List<BundleInfo> bundleList; 	// 商品列表
}
