/*
 * Gift list result: a total count plus a list of T items.
 */
package com.sdk.commplatform.entry;

import java.util.List;

public class GiftList<T> {
	public int totalCount; 	// 总数
	public List<T> giftList; 	// 礼品列表
}
