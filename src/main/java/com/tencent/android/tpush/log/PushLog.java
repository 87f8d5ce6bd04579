/*
 * Writes an error message to the Android log under the caller's tag.
 */
package com.tencent.android.tpush.log;

import android.util.Log;

public class PushLog {
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
