package com.sdk.commplatform;

/**
 * 全局初始化接口回调接口类
 */
public abstract class OnInitCompleteListener {
	/**正常状态 */
	public static final int FLAG_NORMAL = 0;
	/**强制关闭*/
	public static final int FLAG_FORCE_CLOSE = 1;
	/**在线检查失败*/
	public static final int FLAG_ONLINE_CHECK_FAILURE = 2;

	
	/**
	 * 回调方法
	 */
	public abstract void finishInitProcess(int pFlag);

	/**
	 * @param pCallback 添加登陆回调函数
	 */
	public abstract void addCallbackListener(CallbackListener pCallback);

	/**
	 * 销毁回调
	 */
	public abstract void destroy();
}
