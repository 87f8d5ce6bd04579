/*
 * Writes agent info and warning messages to the Android log under the shared TAG, which
 * ErrorReporter also uses.
 */
package com.testin.agent.util;

import android.util.Log;

public class Logger {
    public static final String TAG = "TestinAgent";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
