/*
 * Reads the "statistic" key of the agent cache as ReportItem objects, and clears or marks every
 * record. It always passes a null type, so no filtering by type happens.
 */
package com.testin.agent.cache;

import android.content.Context;

import com.testin.agent.model.ReportItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cached statistic items, each {"type", "content"}, under "statistic" in the agent's
 * SharedPreferences file.
 */
public class StatisticCacheStore {
    private final RecordFile file;

    public StatisticCacheStore(Context context) {
        file = new RecordFile(context, "statistic");
    }

    public List<ReportItem> getRecords() throws JSONException {
        List<ReportItem> list = new ArrayList<ReportItem>();
        for (JSONObject json : file.read(null)) {
            ReportItem item = new ReportItem();
            // A record with no type throws JSONException and stops the whole read; missing content
            // becomes an empty string.
            item.setType(json.getString("type"));
            item.setContent(json.optString("content"));
            list.add(item);
        }
        return list;
    }

    public void clearRecords() throws JSONException {
        file.remove(null);
    }

    public void markUploadFailed() throws JSONException {
        file.markFailed(null);
    }
}
