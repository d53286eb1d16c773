/*
 * Eagerly created singleton whose task handling comes from DownLoadTaskBase; it supplies the log
 * tag and a table name equal to the one DownLoadTaskInfo.getKey gives normal downloads.
 */
package com.huawei.ability.download;

public final class DownLoadTaskManager extends DownLoadTaskBase {
    private static DownLoadTaskManager instance = new DownLoadTaskManager();

    private DownLoadTaskManager() {
    };

    /**
     * 获取实例对象
     * 
     * @return 实例对象
     */
    public static DownLoadTaskManager getInstance() {
        return instance;
    }

    /**
     * 获取实例
     * 
     * @param listener 监听器
     * @return 实例
     */
    public static DownLoadTaskManager getInstance(
            final DownLoadManagerListener listener) {
        if (instance != null) {
            // Replaces the listener on the shared instance, so the most recent caller's listener
            // receives the callbacks.
            instance.listener = listener;
        }
        return instance;
    }

    /**
     * @see com.huawei.ability.download.DownLoadTaskBase#getTAG()
     */
    public String getTAG() {
        return "DownLoadTaskManager";
    }

    /**
     * @see com.huawei.ability.download.DownLoadTaskBase#getTableName()
     */
    public String getTableName() {
        return "DownLoadTaskTable";
    }
}
