package com.sdk.commplatform.entry;

/**
 * 
 * 功能：界面跳转语言支持
 *
 */
public enum SetEnum {
	/** 更多游戏 **/
	MORE, 				
	/** 设置个人信息 **/  
	SET_PERSON_INFO, 	
	/** 密码管理 **/
	PASS_MANAGE,		
	/** 修改个人权限 **/
	SET_PERMISSIONS, 	
	/** 充值 **/
	RECHARGE, 			
	/** 查看消费记录 **/
	RECORDS,			
	/** 查看充值记录 **/
	RECHARGE_RECORDS,	
	/** 查看充值单方明细 **/
	CONSUME_RECORDS 	
}
