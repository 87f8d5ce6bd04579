/*
 * Robolectric tests of CacheUploader against a local ReportServer. Setup points NetworkUtil at the
 * server, turns the Wi-Fi limit off, and seeds the agent cache with one statistic plus a crash
 * ("10") and an exception ("11") record. start runs its pass off the test thread, so the tests
 * poll the crash cache. uploadExceptionCache runs on the caller's thread and is checked at once.
 * The tests cover the order and shape of the posted batches, the failed counters left by a failed
 * post, the network and Wi-Fi gates, and the exception-only upload.
 */
package com.testin.agent.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.testin.agent.util.NetworkUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class CacheUploaderTest {

    /**
     * One crash record of type "10" followed by one exception record of type "11", in the stored
     * format.
     */
    private static final String CRASHES = "[{\"type\":\"10\",\"time\":1,\"stack\":\"crash trace\"},"
            + "{\"type\":\"11\",\"time\":2,\"stack\":\"exception trace\"}]";

    private Context context;
    private ReportServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new ReportServer();
        NetworkUtil.setServerAddress(server.getAddress());
        // The setting is shared and static, and another test turns it on, so it is reset for every
        // test.
        AgentSettings.config.setReportOnlyWifi(false);
        cache().edit().putString("statistic", "[{\"type\":\"start\",\"content\":\"launch\"}]")
                .putString("crash", CRASHES).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SharedPreferences cache() {
        return context.getSharedPreferences("testin_agent_cache", Context.MODE_PRIVATE);
    }

    private JSONArray cached(String key) throws Exception {
        return new JSONArray(cache().getString(key, ""));
    }

    /** Waits up to five seconds for the uploader's pass to leave the crash cache as expected. */
    private void waitForCrashCache(String expected) throws Exception {
        // Up to 50 tries of 100 ms, then a final assertion that reports the actual cache.
        for (int i = 0; i < 50 && !cached("crash").toString().equals(expected); i++) {
            Thread.sleep(100);
        }
        assertEquals(expected, cached("crash").toString());
    }

    @Test
    public void startSendsStatisticsThenCrashesAndClearsThem() throws Exception {
        CacheUploader.create(context).start();
        waitForCrashCache("[]");

        assertEquals(2, server.getCrashBatches().size());
        // Statistics are posted first, as stored.
        assertEquals("[{\"type\":\"start\",\"content\":\"launch\"}]",
                server.getCrashBatches().get(0).toString());
        JSONArray batch = server.getCrashBatches().get(1);
        assertEquals("submit", batch.getJSONObject(0).getString("type"));
        assertEquals("{\"time\":1,\"crash\":\"crash trace\"}",
                batch.getJSONObject(0).getString("content"));
        // The exception record follows as type "exception".
        assertEquals("exception", batch.getJSONObject(1).getString("type"));
        // The statistic cache is emptied as well as the crash cache.
        assertEquals(0, cached("statistic").length());
    }

    @Test
    public void aFailedPostMarksEveryRecordOnceAndStops() throws Exception {
        server.stop();
        CacheUploader.create(context).start();
        // A new uploader must not keep the started one from its pass or from stopping.
        CacheUploader.create(context);
        // Replacing every closing brace marks each record exactly once, for example
        // {"type":"10","time":1,"stack":"crash trace","failed":1}; this relies on "failed" being
        // appended after the existing keys.
        waitForCrashCache(CRASHES.replace("}", ",\"failed\":1}"));
        assertEquals(1, cached("statistic").getJSONObject(0).getInt("failed"));

        // The schedule repeats every three seconds unless the pass stopped it.
        Thread.sleep(3500);
        // A repeated pass would have raised the count to 2.
        assertEquals(1, cached("statistic").getJSONObject(0).getInt("failed"));
    }

    @Test
    public void nothingIsSentWithoutWifiWhenLimitedToItOrWithoutANetwork() throws Exception {
        // This machine has no Wi-Fi interface up.
        AgentSettings.config.setReportOnlyWifi(true);
        CacheUploader.create(context).start();
        // The pass is gated by the Wi-Fi limit, since no wlan0 interface is up here.
        Thread.sleep(500);

        AgentSettings.config.setReportOnlyWifi(false);
        // A null active network makes NetworkUtil.isNetworkAvailable return false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        CacheUploader.create(context).start();
        Thread.sleep(500);

        assertTrue(server.getCrashBatches().isEmpty());
        // The crash cache still matches exactly, so neither gated pass sent or marked anything.
        assertEquals(CRASHES, cache().getString("crash", ""));
    }

    @Test
    public void exceptionUploadSendsOnlyExceptionsOnTheCallersThread() throws Exception {
        CacheUploader.uploadExceptionCache(context);
        // The call is synchronous, so the batch is already on the server when it returns.
        assertEquals(1, server.getCrashBatches().size());
        // The content is a JSON string inside JSON, so its quotes arrive escaped.
        assertEquals("[{\"type\":\"exception\",\"content\":\"{\\\"time\\\":2,"
                        + "\\\"exception\\\":\\\"exception trace\\\"}\"}]",
                server.getCrashBatches().get(0).toString());
        assertEquals(1, cached("crash").length());
        // Only the exception was removed; the crash record of type "10" remains.
        assertEquals("10", cached("crash").getJSONObject(0).getString("type"));

        // With no exception left, nothing is sent.
        CacheUploader.uploadExceptionCache(context);
        assertEquals(1, server.getCrashBatches().size());
    }

    @Test
    public void aFailedExceptionUploadMarksOnlyTheExceptions() throws Exception {
        server.stop();
        CacheUploader.uploadExceptionCache(context);
        // "trace\"}]" matches only the end of the last record, the exception, so only it gains
        // "failed":1.
        assertEquals(CRASHES.replace("trace\"}]", "trace\",\"failed\":1}]"),
                cache().getString("crash", ""));
    }
}
