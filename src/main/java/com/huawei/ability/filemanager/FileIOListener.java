package com.huawei.ability.filemanager;

import java.util.Vector;

/**
 * 文件读写监听接口
 * 
 */
public interface FileIOListener {
	/**
	 * 返回文件搜索结果
	 * @param result 记录搜索到的文件或目录名称
	 * @param isDir 搜索结果的标记
	 */
	public void searchFile(Vector result, boolean isDir);
	
	/**
	 * 返回读取到的字符串内容
	 * @param content 读取到的内容
	 * @param isContinue 是否还有后续内容的标记
	 */
	public void readFile(String content, boolean isContinue);
	
	/**
	 * 返回读取到的文件内容字节数组
	 * @param data 已读入的文件数据字节数组
	 * @param isContinue 是否还有后续内容的标记
	 */
	public void readByteFile(byte[] data, boolean isContinue);
	
	/**
	 * 操作完成后返回结果
	 * @param isSuccess true指成功，false指失败
	 */
	public void result(boolean isSuccess);
}
