/*
 * Uploads cached statistic, crash and exception records to the crash report endpoint as JSON
 * arrays of report items. create() builds the shared instance, and start() schedules it on a
 * single-thread executor. Each run() pass, under a static lock, sends statistics and then crashes
 * when the network and the Wi-Fi setting allow, then cancels the schedule. The uploading flag
 * links scheduleUpload, run and cancelUpload: it is set when scheduling and cleared on cancel. A
 * store is cleared once the server accepts its batch and is marked failed otherwise.
 */
package com.testin.agent.upload;

import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.testin.agent.cache.CacheRecord;
import com.testin.agent.cache.CrashCacheStore;
import com.testin.agent.cache.StatisticCacheStore;
import com.testin.agent.model.ReportItem;
import com.testin.agent.util.DeviceUtil;
import com.testin.agent.util.Logger;
import com.testin.agent.util.NetworkUtil;
import com.testin.agent.util.RecordSerializer;

public class CacheUploader implements Runnable {
    /**
     * Most recent uploader from create(); start() and stop() act on it, not on the object they are
     * called through.
     */
    private static CacheUploader instance;
    /**
     * One static lock covers create, start, cancel and each upload pass for every instance; it is
     * reentrant, so run() can call cancelUpload while already holding it.
     */
    private static ReentrantLock lock = new ReentrantLock();
    private Context context;
    /**
     * A single worker thread, so passes of one uploader never overlap.
     */
    private ScheduledExecutorService executor;
    private ScheduledFuture uploadFuture;
    /**
     * True from scheduleUpload until cancelUpload; run() does nothing while it is false.
     */
    private AtomicBoolean uploading = new AtomicBoolean(false);


    public CacheUploader(Context context) {
        this.context = context;
        executor = Executors.newSingleThreadScheduledExecutor();
    }


    public static CacheUploader create(Context context)
    {
        lock.lock();
        try
        {
            // Each call replaces the shared instance; an earlier uploader keeps its own executor
            // and any schedule it already has.
            instance = new CacheUploader(context);
        }
        finally
        {
            lock.unlock();
        }
        return instance;
    }

    /**
     * Acts on this uploader; stop() calls it on the shared instance. Passing true also interrupts a
     * pass already running.
     */
    private void cancelUpload(boolean mayInterruptIfRunning){
        // uploadFuture is assigned in scheduleUpload together with setting this flag, so it is
        // non-null whenever this branch runs.
        if (this.uploading.get()) {
            lock.lock();
            try {
                this.uploading.set(false);
                this.uploadFuture.cancel(mayInterruptIfRunning);
            }
            finally {
                lock.unlock();
            }
        }
    }

    private static boolean sendCache(String body)
      throws JSONException
    {
        String reply = HttpUtil.post(NetworkUtil.buildUrl("/cpi/crash"), body, "submore", 30000);
        boolean accepted = false;
        if (!TextUtils.isEmpty(reply)) {
            // A batch counts as accepted only when the reply is non-empty JSON with "en" equal to
            // 0; a reply that is not JSON or lacks "en" throws JSONException to the caller.
            if (new JSONObject(reply).getInt("en") == 0) {
                accepted = true;
            }
        }
        return accepted;
    }

    public static void stop() {
        if (instance != null) {
            instance.cancelUpload(true);
        }
    }


    public static void uploadExceptionCache(Context context)
      throws JSONException
    {
        // Static path that needs no uploader instance; it sends only exception records and checks
        // neither the network nor the lock.
        CrashCacheStore crashCacheStore = new CrashCacheStore(context);
        List<CacheRecord> records = crashCacheStore.getExceptionRecords();
        if (records.size() > 0 )
        {
            JSONArray items = new JSONArray();

            Iterator<CacheRecord> iterator = records.iterator();
            while (true){

                if (!iterator.hasNext()){
                    break;
                }
                String content = RecordSerializer.serializeException(iterator.next());
                ReportItem reportItem = new ReportItem();
                reportItem.setType("exception");
                reportItem.setContent(content);
                items.put(reportItem.toJson());

            }
            String body = items.toString();


            if (!TextUtils.isEmpty(body))
                if (sendCache(body)) {
                    crashCacheStore.clearExceptionRecords();
                    Logger.info("Upload exception cache succeed.");
                }else {
                    crashCacheStore.markExceptionUploadFailed();
                    Logger.info("Upload exception cache failed.");
                }
        }
    }

    private void scheduleUpload() {
        // Does nothing while a schedule is live, so repeated start() calls do not stack timers.
        if (!this.uploading.get()) {
            this.uploading.set(true);
            // Runs this uploader right away and then every 3 seconds until stopped
            this.uploadFuture = this.executor.scheduleAtFixedRate(this, 0L, 3000L, TimeUnit.MILLISECONDS);
        }
    }
    private void uploadCrashCache()
            throws JSONException
    {
        CrashCacheStore crashCacheStore = new CrashCacheStore(this.context);
        List<CacheRecord> records = crashCacheStore.getCrashRecords();
        if (records.size() > 0)
        {
            JSONArray items = new JSONArray();
            Iterator<CacheRecord> iterator = records.iterator();
            while (true)
            {
                if (!iterator.hasNext()) {
                    break;
                }
                CacheRecord record = iterator.next();
                String content;
                String type = "";
                ReportItem reportItem = new ReportItem();
                // Record type 10 is a crash ("submit"), 11 an exception
                switch (Integer.parseInt(record.getType()))
                {
                    // Other numeric types still add an item with empty type and content. A
                    // non-numeric type throws NumberFormatException, which run() catches, so that
                    // pass sends no crash records.
                    default:
                        content = "";
                        break;

                    case 11:
                        content = RecordSerializer.serializeException(record);
                        type = "exception";
                        break;

                    case 10:
                        content = RecordSerializer.serializeCrash(record);
                        type = "submit";

                }
                reportItem.setType(type);
                reportItem.setContent(content);
                items.put(reportItem.toJson());

            }
            String body = items.toString();

            if (!TextUtils.isEmpty(body)) {
                if (sendCache(body)) {
                    crashCacheStore.clearCrashRecords();
                    Logger.info("Upload crash cache succeed.");
                }else {
                    crashCacheStore.markCrashUploadFailed();
                    Logger.info("Upload crash cache failed.");
                }
            }
        }
    }
    private void uploadStatisticCache()
      throws JSONException
    {
        StatisticCacheStore statisticCacheStore = new StatisticCacheStore(this.context);
        // Statistic records are already ReportItem objects, so they go into the array as they are,
        // with no serializing step.
        List<ReportItem> records = statisticCacheStore.getRecords();
        if (records.size() > 0)
        {
            JSONArray items = new JSONArray();
            Iterator<ReportItem> iterator = records.iterator();
            while (true)
            {
                if (!iterator.hasNext()) {
                    break;
                }
                items.put(iterator.next().toJson());

            }
            String body = items.toString();

            if (!TextUtils.isEmpty(body)) {
                if (sendCache(body)) {
                    statisticCacheStore.clearRecords();
                    Logger.info("Upload start statistic cache succeed.");
                }else {
                    statisticCacheStore.markUploadFailed();
                    Logger.info("Upload start statistic cache failed.");
                }
            }
        }
    }


    @Override
    public void run() {
        // Checked before taking the lock; a pass that starts after cancelUpload has cleared the
        // flag returns at once.
        if (this.uploading.get()) {
            lock.lock();
            try {
                if (NetworkUtil.isNetworkAvailable(this.context)) {
                    // Sends on Wi-Fi, or on any network when the config allows non-Wi-Fi
                    // reporting. For example, mobile data with Wi-Fi-only reporting on skips both
                    // uploads but still cancels below.
                    if ((DeviceUtil.isWifi()) || (!AgentSettings.config.isReportOnlyWifi())) {
                        // Each upload has its own catch, so a failure in the statistics upload
                        // still lets the crash upload run.
                        try {
                            uploadStatisticCache();
                        } catch (Exception e) {
                            ErrorReporter.report(e);

                        }
                        try {
                            uploadCrashCache();
                        } catch (Exception e) {
                            ErrorReporter.report(e);

                        }
                    }
                    // Cancels after this single pass whether or not anything was sent, so the
                    // 3-second repeat does not fire again; another start() is needed for the next
                    // pass.
                    cancelUpload(true);
                } else {
                    Logger.warn("Current network is disconnected or disabled");
                    // With no network the schedule is cancelled with no retry until start() runs
                    // again.
                    cancelUpload(true);
                }
            }finally {
                lock.unlock();
            }
        }
    }

    public void start() {
        // Schedules the shared instance rather than this object, and does nothing until create()
        // has set it.
        if (instance != null) {
            lock.lock();
            try {

                instance.scheduleUpload();

            } finally {
                lock.unlock();
            }
        }
    }

}
