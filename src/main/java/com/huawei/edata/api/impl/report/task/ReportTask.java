/*
 * A timer-driven job that first sends the one-time base-info record and then picks between two
 * reporting paths based on connectivity and the wifi-only switch. reportBaseInfo reads and then
 * sets DataConfigImpl's isReportBaseInfo flag, so later runs skip that step.
 */
package com.huawei.edata.api.impl.report.task;

import android.content.Context;

import com.huawei.edata.api.impl.StatLogic;
import com.huawei.edata.api.impl.config.DataConfigImpl;
import com.huawei.edata.api.impl.parse.DataComposeImpl;
import com.huawei.edata.api.log.Logger;
import com.huawei.edata.config.EdataTools;
import com.huawei.edata.config.SDKConstant;
import com.huawei.edata.jni.EdataJniUtils;

import java.util.TimerTask;

public class ReportTask extends TimerTask {

    private static final String TAG = "ReportTask";
    Context mContext;
    StatLogic mStatLogic;

    public ReportTask(StatLogic statLogic, Context context) {
        this.mStatLogic = statLogic;
        this.mContext = context;
    }

    @Override
    public void run() {
        // Runs before the network check, so the base-info record is handed to reportCache even
        // when offline.
        reportBaseInfo();
        Logger.d(TAG, "ReportTask, run");
        boolean isNeedReport = isNeedReport();

        if (isNeedReport) {
            boolean isWifi = "wifi".equals(EdataTools.getNetType(mContext));
            boolean isOpenWifiDataReport = mStatLogic.getConfigImpl().isOpenWifiDataReport();
            // reportStart runs when the wifi-only switch is off, or when it is on and the net type
            // is "wifi". For example, with the switch on over a mobile connection, control falls
            // to reportDb.
            if (!isOpenWifiDataReport || (isWifi && isOpenWifiDataReport)) {
                EdataJniUtils.reportStart();
            } else {
                Logger.d(TAG, "ReportTask, reportDb");
                EdataJniUtils.reportDb();
            }
        } else {
            // With no network connection, reportDb is used whatever the switch says.
            Logger.d(TAG, "ReportTask, reportDb");
            EdataJniUtils.reportDb();
        }
    }

    private void reportBaseInfo() {
        if (mStatLogic == null) {
            Logger.d(TAG, "reportBaseInfo, mStatLogic is null");
            return;
        }
        DataConfigImpl dataConfigImpl = mStatLogic.getConfigImpl();
        DataComposeImpl dataComposeImpl = mStatLogic.getComposeImpl();

        if (dataConfigImpl == null || dataComposeImpl == null) {
            Logger.d(TAG, "reportBaseInfo, dataConfigImpl is" + dataConfigImpl + ", dataComposeImpl is " + dataComposeImpl);
            return;
        }

        if (dataConfigImpl.isReportBaseInfo()){
            Logger.d(TAG, "reportBaseInfo, base info has been reported.");
            return;
        }

        String baseInfo = dataComposeImpl.packBaseInfo();
        EdataJniUtils.reportCache(SDKConstant.InvokeName.BASEINFO, baseInfo);
        // The flag is set only after reportCache returns, so if packing or reportCache throws, it
        // stays false and the next run tries again.
        dataConfigImpl.setReportBaseInfo(true);
    }


    private boolean isNeedReport() {
        return EdataTools.isNetworkConnect(mContext);
    }
}
