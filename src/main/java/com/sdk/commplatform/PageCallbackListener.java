/*
 * Provides an abstract pause-completion callback that keeps its constructor Context, so onComplete
 * implementations can read it through getContext.
 */
package com.sdk.commplatform;

import android.content.Context;

/**
 * 页面回调接口类
 */
public class PageCallbackListener {
	/**
	 * 页面暂停
	 */
	public static abstract class OnPauseCompleteListener {
		private Context mContext;

		public OnPauseCompleteListener(Context pContext) {
			mContext = pContext;
		}

		/**
		 * 暂停完成回调
		 */
		public abstract void onComplete();

		/**
		 * @return 获取上下文信息
		 */
		public Context getContext() {
			return mContext;
		}

	}
}
