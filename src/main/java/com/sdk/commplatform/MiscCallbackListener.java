package com.sdk.commplatform;

import android.os.Bundle;

/**
 * 其他回调接口类
 */
public class MiscCallbackListener {
	/**
	 * 登陆返回结果回调
	 */
	public static interface OnLoginProcessListener {
		/**
		 * 登陆结束回调
		 * 
		 * @param pResult 登陆结果，详见{@link ErrorCode}
		 */
		public void finishLoginProcess(int pResult);

	}

	/**
	 * 混入方式登陆回调
	 */
	public static interface OnClientLoginProcessListener {
		/**
		 * 登陆结果回调
		 * 
		 * @param resultCode 登陆结果，详见{@link ErrorCode}
		 * @param list 登陆返回的参数数据
		 */
		public void finishLoginProcess(int resultCode, Bundle list);
	}

	/**
	 * 支付结果回调
	 */
	public static interface OnPayProcessListener {
		/**
		 * 支付结果回调
		 * 
		 * @param pResult 支付结果，详见{@link ErrorCode}
		 */
		public void finishPayProcess(int pResult);
	}

	/**
	 * Session过期
	 */
	public static interface OnSessionInvalidListener {
		/**
		 * Session过期回调
		 */
		public void onSessionInvalid();
	}

	/**
	 * 切换账户回调
	 */
	public static interface OnSwitchAccountListener {
		/**
		 * 切换账户回调
		 * 
		 * @param pResult 切换结果，详见{@link ErrorCode}
		 */
		public void onSwitchAccount(int pResult);

	}

}
