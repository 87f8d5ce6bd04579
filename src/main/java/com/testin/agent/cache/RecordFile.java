/*
 * Reads, filters, removes and marks JSON records stored as one string under a single key of a
 * shared preferences file. Every operation loads the whole array again and writes the whole array
 * back with commit, so nothing is held between calls. Stores on different keys share the file
 * without touching each other's data.
 */
package com.testin.agent.cache;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cached records of one kind: a JSON array of objects with a "type", kept under one key of
 * the agent's SharedPreferences file. A null type stands for every record.
 */
class RecordFile {
    private static final String PREFERENCES = "testin_agent_cache";
    private final SharedPreferences preferences;
    private final String key;

    RecordFile(Context context, String key) {
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        this.key = key;
    }

    private JSONArray load() throws JSONException {
        // A missing key reads as an empty array; a value that isn't a JSON array throws
        // JSONException to the caller.
        return new JSONArray(preferences.getString(key, "[]"));
    }

    private static boolean matches(JSONObject record, String type) {
        // optString gives "" for a record with no type, so such a record matches only the null
        // type.
        return type == null || type.equals(record.optString("type"));
    }

    List<JSONObject> read(String type) throws JSONException {
        JSONArray records = load();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < records.length(); i++) {
            if (matches(records.getJSONObject(i), type)) {
                list.add(records.getJSONObject(i));
            }
        }
        return list;
    }

    void remove(String type) throws JSONException {
        JSONArray records = load();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < records.length(); i++) {
            // getJSONObject throws on an element that isn't an object, aborting before anything is
            // written.
            if (!matches(records.getJSONObject(i), type)) {
                kept.put(records.getJSONObject(i));
            }
        }
        // With a null type every record matches, so this always stores "[]".
        preferences.edit().putString(key, kept.toString()).commit();
    }

    /** Keeps the records and counts one more failed upload, under "failed", on each. */
    void markFailed(String type) throws JSONException {
        JSONArray records = load();
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            if (matches(record, type)) {
                // optInt gives 0 when the count is absent, so a first failure turns {"type":"11"}
                // into {"type":"11","failed":1}, and a second failure makes it 2.
                record.put("failed", record.optInt("failed") + 1);
            }
        }
        preferences.edit().putString(key, records.toString()).commit();
    }
}
