/*
 * Typed view over the "crash" key of the agent cache: it turns stored JSON objects into
 * CacheRecord values, and clears or marks records through RecordFile. The crash methods pass a
 * null type, so they act on every record, crashes and exceptions alike. The exception methods act
 * only on records of type "11".
 */
package com.testin.agent.cache;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cached crash and exception records, each {"type", "time", "stack"}, under "crash" in the
 * agent's SharedPreferences file.
 */
public class CrashCacheStore {
    private static final String EXCEPTION = "11";
    private final RecordFile file;

    public CrashCacheStore(Context context) {
        file = new RecordFile(context, "crash");
    }

    private List<CacheRecord> records(String type) throws JSONException {
        List<CacheRecord> list = new ArrayList<CacheRecord>();
        for (JSONObject json : file.read(type)) {
            // getString makes a record without a type throw JSONException and abort the whole
            // read, while a missing time reads 0 and a missing stack an empty string.
            list.add(new CacheRecord(json.getString("type"), json.optLong("time"),
                    json.optString("stack")));
        }
        return list;
    }

    public List<CacheRecord> getCrashRecords() throws JSONException {
        return records(null);
    }

    public List<CacheRecord> getExceptionRecords() throws JSONException {
        return records(EXCEPTION);
    }

    public void clearCrashRecords() throws JSONException {
        file.remove(null);
    }

    public void clearExceptionRecords() throws JSONException {
        file.remove(EXCEPTION);
    }

    public void markCrashUploadFailed() throws JSONException {
        file.markFailed(null);
    }

    public void markExceptionUploadFailed() throws JSONException {
        file.markFailed(EXCEPTION);
    }
}
