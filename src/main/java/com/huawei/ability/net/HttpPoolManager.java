/*
 * Keeps one lazily created instance that holds two separate request pools, common and picture,
 * each limited to one worker thread, and routes each task to one of them; removing a task drops it
 * from that pool's queue and marks it cancelled.
 */
package com.huawei.ability.net;

/**
 * 网络线程池
 * 
 */
public class HttpPoolManager {

	/**
	 * 线程单例
	 */
	private static HttpPoolManager httpPoolManager = null;

	/**
	 * 普通线程池
	 */
	private HttpRequestManager commonPool = null;

	/**
	 * 图片线程池
	 */
	private HttpRequestManager picturePool = null;

	private HttpPoolManager() {
		commonPool = new HttpRequestManager(1);
		picturePool = new HttpRequestManager(1);
	}

	public static HttpPoolManager getIntance() {
		if (httpPoolManager == null) {
			httpPoolManager = new HttpPoolManager();
		}
		return httpPoolManager;
	}

	public void addCommonPool(HttpTask task) {
		commonPool.addTask(task);
	}

	public void removeCommonPool(HttpTask task) {
		commonPool.removeTask(task);
	}

	public void addPicturePool(HttpTask task) {
		picturePool.addTask(task);
	}

	public void removePicturePool(HttpTask task) {
		picturePool.removeTask(task);
	}
}
