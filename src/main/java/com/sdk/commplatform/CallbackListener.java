package com.sdk.commplatform;

/**
 * 回调函数
 */
public abstract class CallbackListener<T> {
	private String mResult;
	private boolean destroy;

	public CallbackListener() {
		destroy = false;
	}

	/**
	 * 回调方法
	 * 
	 * @param flag 结果码
	 * @param t T对象
	 */
	public abstract void callback(int flag, T t);

	/**
	 * 销毁回调
	 */
	public void destroy() {
		// This only sets a flag that isDestroy reports. Nothing here stops callback from being
		// invoked.
		destroy = true;
	}

	/**
	 * @return 获取页面传进来的参数值
	 */
	public String getResult() {
		return mResult;
	}

	/**
	 * @return 当回调销毁时返回true
	 */
	public boolean isDestroy() {
		return destroy;
	}

	public void setResult(String pResult) {
		mResult = pResult;
	}

}
