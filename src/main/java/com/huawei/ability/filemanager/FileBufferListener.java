package com.huawei.ability.filemanager;

/**
 * 文件缓存监听接口，可以用来获取文件缓存的进度
 */
public interface FileBufferListener {

	/**
	 * 获得文件缓冲进度
	 * @param bufferPercent 缓冲进度百分比，文件已下载完整时为1000
	 */
	public void onBufferPercent(int bufferPercent);
}
