package com.huawei.ability.download;

/**
 * DownLoadThread 状态监听器
 */
public interface DownLoadThreadListener {

    /**
     * 下载完成处理
     * 
     * @param success 成功标志
     * @param playUrl 播放URL
     * @param percent 进度百分比
     * @param buffer 备份内容
     */
    void onDownFinished(final boolean success, final String playUrl,
            final int percent, final byte[] buffer);

    /**
     * 下载异常处理
     * 
     * @param taskInfo 任务信息
     * @param type 异常类型
     */
    void onDownError(final DownLoadTaskInfo taskInfo, final int type);

    /**
     * 下载时进度通知
     * 
     * @param taskInfo 任务信息
     */
    void onProcess(final DownLoadTaskInfo taskInfo);
}
