package com.sdk.commplatform.entry;

public class UserProfile {
	
 	public String uid; 		 // UID
 	/**
 	 * accountName is the fixed login name. nickName can be changed.
 	 */
 	public String accountName; // 登录用，可全局唯一，设定之后永不更改
 	public String nickName;    // 游戏内昵称，可为中文、可调整
 	public String portrait;   // 用户头像
 	public int vipStatus; // 0：否 1：是
 	public int vipType;	  //1:年费 2：月费
 	public String vipPkgName;   //VIP标识
}
