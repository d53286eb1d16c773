package com.sdk.commplatform.entry;

/**
 * Keys naming the logged-in user's profile fields, described per entry.
 */
public enum UserProfileBundleEnum {
	uid,
	nickName,
	portrait,//小头像的url
	vipStatus,//当前登陆者是否是vip
	vipTpye,//vip的类型
	vipPkgName,//vip对应的包名
	accountName//当前的登陆用户名
}
