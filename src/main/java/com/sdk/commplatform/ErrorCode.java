package com.sdk.commplatform;

/**
 * 错误码
 * 
 */
public final class ErrorCode {
	/** 0	成功*/
	public static final int COM_PLATFORM_SUCCESS = 0;								// 成功
	/** -1	未预期异常*/
	public static final int COM_PLATFORM_ERROR_UNKNOWN = -1;						// 未预期异常
	/** -2	网络异常*/
	public static final int COM_PLATFORM_ERROR_NETWORK_FAIL = -2;					// 网络异常
	/** -17	SessionId不合法*/
	public static final int COM_PLATFORM_ERROR_NOT_LOGGEDIN = -17;                  // SessionId不合法
	/** -20	重复请求*/
	public static final int COM_PLATFORM_ERROR_REPEATED = -20;                  	// 重复请求
	/** -23004	充值产品ID非法*/
	public static final int COM_PLATFORM_ERROR_GOODS_ID_INVALID = -23004;           //充值产品ID非法
	/** -23002	请求超时*/
	public static final int COM_PLATFORM_ERROR_TIME_OUT = -23002;           //请求超时
	/** -8	gameid非法*/
	public static final int COM_PLATFORM_ERROR_APP_KEY_INVALID = -8;             // gameid非法
	/** -7	网络异常*/
	public static final int COM_PLATFORM_ERROR_NETWORK_ERROR = -7;                           // 网络异常
	/** -5	和平台交互的过程中SDK传递参数*/
	public static final int COM_PLATFORM_ERROR_PARAM = -5;                          //和平台交互的过程中SDK传递参数
	/** -13	SDK内部错误*/
	public static final int COM_PLATFORM_FAILED = -13;                              //SDK内部错误
	/** -12	用户取消操作*/
	public static final int COM_PLATFORM_ERROR_CANCEL =-12;							// 用户取消操作
	/** -11	用户没有登陆*/
	public static final int COM_PLATFORM_ERROR_HAS_NOT_LOGIN =-11;					// 用户没有登陆
	/** -10	平台服务器端返回错误*/
	public static final int COM_PLATFORM_ERROR_SERVER_RETURN_ERROR =-10;			// 平台服务器端返回错误
	/** -2001	老版本库不支持此功能*/
	public static final int COM_PLATFORM_ERROR_APP_NOT_EXIST = -2001;
	/** -19	充值包已用完*/
	public static final int COM_PLATFORM_ERROR_USEDOUT = -19;  						// 充值包已用完 USEDOUT
	/** -18	用户还未订阅*/
	public static final int COM_PLATFORM_ERROR_NOTVIP = -18;  						// 用户还未订阅
	/** -10011 用户不存在*/
	public static final int COM_PLATFORM_ERROR_USER_NOT_EXIST = -10011;  			// 用户不存在
	/** -18003	支付失败*/
	public static final int COM_PLATFORM_ERROR_PAY_FAILURE = -18003;  				// 支付失败
	/** -18004	支付取消*/
	public static final int COM_PLATFORM_ERROR_PAY_CANCEL = -18004;  				// 支付取消
	/** -4004	支付结果状态中，已提交请求*/
	public static final int COM_PLATFORM_ERROR_PAY_REQUEST_SUBMITTED = -4004;		// 支付结果状态中，已提交请求
	/** -9990	FORCE CLOSE*/
	public static final int COM_PLATFORM_ERROR_FORCE_CLOSE = -9990;                 //FORCE CLOSE
	/** -9991	ONLINE CHECK FAILURE*/
	public static final int COM_PLATFORM_ERROR_ONLINE_CHECK_FAILURE = -9991;        //ONLINE CHECK FAILURE
	/** 1001	余额不足*/
	public static final int COM_PLATFORM_ERROR_BALANCE = 1001;  				 // 余额不足
	/** 1002	账号未充值*/
	public static final int COM_PLATFORM_ERROR_RECHARGE = 1002;  				 // 账号未充值
	/** 1003	没有权限*/
	public static final int COM_PLATFORM_ERROR_NO_PRIVILEGE = 1003;  			 // 没有权限
	/** 1004	支付渠道错误（不存在或者未开通，或者用户状态不适合使用该渠道）*/
	public static final int COM_PLATFORM_ERROR_PAY_CHANNEL = 1004;  			 // 支付渠道错误（不存在或者未开通，或者用户状态不适合使用该渠道）
	/** -28003	扣费失败*/
	public static final int COM_PLATFORM_ERROR_CHARGE_FAILED = -28003;  		 // 扣费失败
	/** -28004	鉴权失败*/
	public static final int COM_PLATFORM_AUTH_FAILURE = -28004;
	/** -6004	异步上行短信已发送，等待通道返回*/
	public static final int COM_PLATFORM_ERROR_PAY_ASYN_SMS_SENT = -6004;		 //异步上行短信已发送，等待通道返回
	/** -19032	无效订单*/
	public static final int COM_PLATFORM_ERROR_UNEXIST_ORDER = -19032;
}
