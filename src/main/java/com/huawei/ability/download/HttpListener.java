package com.huawei.ability.download;

/**
 * HttpThread 状态监听
 */
public interface HttpListener {

    /**
     * 更新文件大小
     * 
     * @param size 更新文件大小
     */
    void onSetSize(int size);

    /**
     * 进度更新
     * 
     * @param percent 进度百分比
     */
    void onProgress(int percent);

    /**
     * 结束处理
     * 
     * @param result 结果
     * @param size 结果大小
     */
    void onFinish(byte[] result, int size);

    /**
     * 错误处理
     * 
     * @param mode 错误模式
     * @param data 错误数据
     */
    void onError(int mode, String data);
}
