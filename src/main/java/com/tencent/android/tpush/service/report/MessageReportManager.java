/*
 * Posts push-message ids to a report server and prunes the accepted ones from a pending list kept
 * in private SharedPreferences. Both report entry points turn their argument into a list of ids,
 * reading the pending JSON array when asked for all of them. They hand that list to send, which
 * posts it as JSON. Only on an HTTP 200 reply does send reread the pending array and write it back
 * without the sent ids. The server address is static, so every instance shares it, and it must be
 * set before a report is made.
 */
package com.tencent.android.tpush.service.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.android.tpush.log.PushLog;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reports push messages to the push report server. The ids of the messages whose report is pending
 * are kept as a JSON array under "pending" in the app's private storage; a report posts ids as a
 * JSON array, and those the server accepts leave the pending store.
 */
public class MessageReportManager {
    private static final String TAG = "MessageReportManager";
    /**
     * Package-visible: the report tests open the same preferences file through it.
     */
    static final String PREFERENCES = "tpush_message_report";
    private static final String PENDING = "pending";

    /** The push report server's address, such as http://host:port; there is no built-in host. */
    private static String serverAddress = "";

    public static void setServerAddress(String address) {
        serverAddress = address;
    }

    /** Reports the given message ids, or every pending one when ids is null. */
    void reportMessages(Context context, List<Long> ids) {
        send(context, ids == null ? readPending(context) : ids);
    }

    /** Reports one message id, or every pending one when id is -1. */
    void reportMessage(Context context, long id) {
        // -1 selects the pending ids, so -1 itself can never be reported as a single id.
        send(context, id == -1 ? readPending(context) : Collections.singletonList(id));
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private List<Long> readPending(Context context) {
        List<Long> ids = new ArrayList<Long>();
        try {
            // A missing key reads as an empty array. A corrupt value, or an entry that isn't a
            // number, is logged, and the ids read before the failure are still returned.
            JSONArray pending = new JSONArray(preferences(context).getString(PENDING, "[]"));
            for (int i = 0; i < pending.length(); i++) {
                ids.add(pending.getLong(i));
            }
        } catch (JSONException e) {
            PushLog.error(TAG, "pending ids unreadable: " + e);
        }
        return ids;
    }

    private void send(Context context, List<Long> ids) {
        // An empty list returns before any connection is opened, so nothing is posted and the
        // store is left as it was.
        if (ids.isEmpty()) {
            return;
        }
        try {
            HttpURLConnection connection =
                    (HttpURLConnection) new URL(serverAddress + "/report").openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            // The body is the ids as a JSON array, for example [1,2].
            out.write(new JSONArray(ids).toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            connection.disconnect();
            // Any other status, even another 2xx, leaves every id pending.
            if (code != HttpURLConnection.HTTP_OK) {
                PushLog.error(TAG, "report refused: " + code);
                return;
            }
        } catch (Exception e) {
            PushLog.error(TAG, "report failed: " + e);
            return;
        }
        // The store is reread after the post rather than reused, so ids written meanwhile survive.
        // removeAll drops every matching Long: pending [1,2,3] after sending [1,2] becomes [3],
        // and sent ids that were never pending change nothing.
        List<Long> pending = readPending(context);
        pending.removeAll(ids);
        preferences(context).edit().putString(PENDING, new JSONArray(pending).toString()).commit();
    }
}
