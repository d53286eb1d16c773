package com.huawei.edata.api.impl.report;

import android.content.Context;

import com.huawei.edata.api.impl.BaseImpl;
import com.huawei.edata.api.impl.StatLogic;
import com.huawei.edata.api.impl.report.task.ReportTask;

import java.util.Timer;

/**
 * Data report implement: runs a ReportTask periodically.
 *
 */
public class DataReportImpl extends BaseImpl {

    private Timer mTimer;

    public DataReportImpl(StatLogic statLogic, Context context) {
        super(statLogic, context);
    }

    /**
     * (Re)start the periodic report.
     *
     * @param interval report interval in milliseconds
     */
    public synchronized void init(int interval) {
        // Cancel first, so a repeated init never leaves an earlier Timer firing alongside the new
        // one.
        cancel();
        mTimer = new Timer();
        // The first run comes one interval after init, then every interval: init(300000) reports
        // at 5, 10, 15 minutes. A zero or negative interval makes Timer.schedule throw.
        mTimer.schedule(new ReportTask(mStatLogic, mContext), interval, interval);
    }

    public synchronized void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Report now, on the caller's thread.
     */
    public void reportStart() {
        new ReportTask(mStatLogic, mContext).run();
    }
}
