/*
 * Serializes a CacheRecord to a JSON string of its time and stack trace, using a key that names
 * the record's kind. The record's type code itself is not written.
 */
package com.testin.agent.util;

import com.testin.agent.cache.CacheRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a cached record into the content of an upload item: its time, and its stack trace under
 * "crash" or "exception".
 */
public class RecordSerializer {

    private static String serialize(CacheRecord record, String name) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("time", record.getTime());
        // Time 1 with trace "crash trace" and name "crash" gives {"time":1,"crash":"crash trace"}.
        json.put(name, record.getStackTrace());
        return json.toString();
    }

    public static String serializeCrash(CacheRecord record) throws JSONException {
        return serialize(record, "crash");
    }

    public static String serializeException(CacheRecord record) throws JSONException {
        return serialize(record, "exception");
    }
}
