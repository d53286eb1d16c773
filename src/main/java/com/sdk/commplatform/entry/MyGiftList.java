/*
 * The user's gift list: a total count plus a list of T items.
 */
package com.sdk.commplatform.entry;

import java.util.List;

/**
 * 
 * 功能：我的礼包列表
 *
 */
public class MyGiftList<T> {
	public int totalCount; 	// 总数
	public List<T> giftList; 	// 礼品列表
}
