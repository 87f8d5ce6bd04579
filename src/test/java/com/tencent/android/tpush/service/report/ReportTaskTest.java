/*
 * Robolectric tests that drive ReportTask against a local ReportServer. Each test seeds pending
 * ids [1,2] in MessageReportManager's preferences and points the manager's static server address
 * at the new server. The tests check that types 1 and 2 post the pending ids and empty the store,
 * that an unreachable server leaves the ids pending, and that any other type only logs.
 */
package com.tencent.android.tpush.service.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class ReportTaskTest {

    private Context context;
    private ReportServer server;
    private final MessageReportManager manager = new MessageReportManager();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new ReportServer();
        // The address is static and each server has its own, so it is set again before every test.
        MessageReportManager.setServerAddress(server.getAddress());
        pending().edit().putString("pending", "[1,2]").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SharedPreferences pending() {
        return context.getSharedPreferences(MessageReportManager.PREFERENCES, Context.MODE_PRIVATE);
    }

    @Test
    public void typesOneAndTwoReportThePendingIds() {
        new ReportTask(manager, context, 1).run();
        assertEquals("[1,2]", server.getReports().get(0).toString());
        // An empty array is written back, not a removed key.
        assertEquals("[]", pending().getString("pending", ""));

        pending().edit().putString("pending", "[3]").commit();
        new ReportTask(manager, context, 2).run();
        assertEquals("[3]", server.getReports().get(1).toString());
        assertEquals("[]", pending().getString("pending", ""));

        // Nothing pending: nothing is sent.
        new ReportTask(manager, context, 2).run();
        // With nothing pending, send returns before connecting, so the report count stays at 2.
        assertEquals(2, server.getReports().size());
    }

    @Test
    public void idsStayPendingWhenTheServerCantBeReached() {
        // With the server stopped the post throws, and the store keeps [1,2].
        server.stop();
        new ReportTask(manager, context, 1).run();
        assertEquals("[1,2]", pending().getString("pending", ""));
    }

    @Test
    public void anUnknownTypeOnlyLogs() {
        new ReportTask(manager, context, 3).run();
        // The unknown type is logged under the SrvMessageManager tag; nothing is posted and
        // nothing changes.
        assertEquals("unknown report type",
                ShadowLog.getLogsForTag("SrvMessageManager").get(0).msg);
        assertTrue(server.getReports().isEmpty());
        assertEquals("[1,2]", pending().getString("pending", ""));
    }
}
