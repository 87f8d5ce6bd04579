/*
 * Mutable type and content pair that toJson writes as a JSON object; the statistic store fills it
 * from the cache.
 */
package com.testin.agent.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of an upload: its type and its content, as the collection server reads them.
 */
public class ReportItem {
    private String type;
    private String content;

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // JSONObject.put with a null value removes the key, so an unset field is left out of the
        // JSON.
        json.put("type", type);
        json.put("content", content);
        return json;
    }
}
