package com.tencent.android.tpush.service.report;

import android.content.Context;

import com.tencent.android.tpush.log.PushLog;

/**
 * Runs one report action. Type 1 passes null to reportMessages, type 2 passes -1 to reportMessage,
 * and any other type only logs.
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
                manager.reportMessages(context, null);
                return;
            }
            // Type 2 falls out of the switch to the call below.
            case 2: 
        }
        manager.reportMessage(context, -1L);
    }
}
