/*
 * Logs an agent exception at error level under Logger's tag, together with its stack trace.
 */
package com.testin.agent.upload;

import android.util.Log;

import com.testin.agent.util.Logger;

/**
 * Reports an error of the agent itself to the log.
 */
class ErrorReporter {
    static void report(Exception e) {
        Log.e(Logger.TAG, "agent error: " + e, e);
    }
}
