package com.sdk.commplatform.entry;

public enum QuerySubscriptionEnum {
	/**
	 * The only key. Its value is 0 when unsubscribed and 1 when subscribed.
	 */
	status     //订阅状态 0：未订阅 1：已订阅
}
