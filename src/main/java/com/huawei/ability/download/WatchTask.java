/*
 * Background loop that encodes the current time as hour times 100 plus minute, so 14:05 becomes
 * 1405, and calls timerTaskGo on the manager whenever that value is at least
 * DataHandler.downloadStartTime and below downloadOverTime.
 */
package com.huawei.ability.download;

import com.huawei.ability.config.DataHandler;

import java.util.Calendar;

/**
 * 每一分钟监听一次
 */
public class WatchTask extends Thread {
    private static final String TAG = "WatchTask";
    private DownLoadTaskBase manager;
    private boolean runFlag = true; // 运行状态

    /**
     * 构造器
     * 
     * @param manager 管理器
     */
    public WatchTask(final DownLoadTaskBase manager) {
        this.manager = manager;
    }

    public void run() {
        while (true) {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            int min = Calendar.getInstance().get(Calendar.MINUTE);
            int now = hour * 100 + min;
            if (now >= DataHandler.downloadStartTime
                    && now < DataHandler.downloadOverTime) {
                // Inside the window the loop repeats at once without sleeping; outside it sleeps
                // 60 seconds, and an interrupt only cuts that sleep short.
                manager.timerTaskGo();
                continue;
            }
            try {
                Thread.sleep(60000);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * 判断是否运行
     * 
     * @return 结果
     */
    public boolean isRun() {
        return runFlag;
    }
}
