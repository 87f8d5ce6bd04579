package com.tencent.android.tpush.service.report;

import android.content.Context;

import com.tencent.android.tpush.log.PushLog;

/**
 * Runs one report action. Type 1 passes null to access$1700, type 2 passes -1 to access$1800, and
 * any other type only logs.
 */
class ReportTask
implements Runnable {
    final MessageReportManager manager;
    Context context;
    int reportType;

    public ReportTask(MessageReportManager manager, Context context, int reportType) {
        this.manager = manager;
        this.context = context;
        this.reportType = reportType;
    }

    @Override
    public void run() {
        switch (this.reportType) {
            default: {
                PushLog.error("SrvMessageManager", "unknown report type");
                return;
            }
            case 1: {
                MessageReportManager.access$1700(manager, context, null);
                return;
            }
            // Type 2 falls out of the switch to the call below.
            case 2: 
        }
        MessageReportManager.access$1800(manager, context, -1L);
    }
}
