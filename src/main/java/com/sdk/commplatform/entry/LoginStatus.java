package com.sdk.commplatform.entry;

/**
 * 
 * 功能：用户登录状态类型
 *
 */
public enum LoginStatus {
	/**
	 * 未登录：没有任何的账号
	 */
	NotLogin,    
	/**
	 * 游客登录：有游客账号，没有绑定之前的账号
	 */
	GuestLogin,  
	/***
	 * 绑定账号登录
	 */
	AccountLogin 
}
