package com.huawei.ability.net;

/**
 * 网络任务结果通知接口
 */
public interface HttpListener {
	// 错误码定义
	int ERROR_URL = 10001; // url

	/**
	 * onError also receives raw HTTP status codes from HttpThread, so listeners must tell those
	 * apart from the codes defined here.
	 */
	int ERROR_TIME_OUT = 10002; // 请求超时错误

	int ERROR_CREAT_CONNECTION = 10003; // 创建连接错误

	int ERROR_SET_REQUESTHEAD = 10004; // 设置请求头信息错误

	/**
	 * These three codes have four digits, unlike the five-digit 1000x codes above.
	 */
	int ERROR_POST_DATA = 1005; // post数据错误

	int ERROR_GET_RESPONSE = 1006; // 获取响应数据错误

	int ERROR_WRITE_DATA = 1007; // 读取响应数据错误

	int CANCEL_REQUEST_USER = 20001; // 用户主动取消

	int CANCEL_REQUEST_WRITE = 20002;


	/**
	 * 任务返回数据
	 * @param invoker 请求对象
	 * @param data 返回的数据
	 * @param length 数据长度
	 */
	void onFinish(Object invoker, byte[] data, int length);

	/**
	 * 任务返回进度
	 * @param invoker 请求对象
	 * @param precent 进度
	 */
	void onProgress(Object invoker, int precent);

	/**
	 * 任务返回错误
	 * @param invoker 请求对象
	 * @param errorcode 错误码
	 * @param msg 描述
	 */
	void onError(Object invoker, int errorcode, String msg);
}
