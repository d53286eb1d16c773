package com.sdk.commplatform.entry;

/**
 * 
 * 功能： 登录成功返回值类型
 *
 */
public enum ClientLogin4HiGameEnum {
		/**
		 * 是否需要认证 
		 * 		  0： 无需认证 直接登录
		 * 		  1： 第一次，需要弹出认证框，
		 * 			    与之前角色不匹配，需要强制重新创建角色
		 * 		  2： 该用户没有角色，需要创建角色
		 * 		  3： 与之前创建的角色匹配，可以直接登录
		 */
		needAuth, 		
		/**
		 * Each constant names one value returned on login. needAuth takes 0 to 3 as described
		 * above.
		 */
		serviceToken,  // 系统登录令牌
		userID, 	  // 官方账号ID
		expires,      // Token的有效时间
		vipStatus,	  // 0：否 1：是
		vipType,	  //1:年费 2：月费
		vipPkgName,   //VIP包名
		account		  //官方账号
}
