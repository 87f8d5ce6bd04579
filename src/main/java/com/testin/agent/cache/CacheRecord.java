/*
 * Immutable holder for one cached record's type code, time and stack trace; the crash store builds
 * these from stored JSON and RecordSerializer reads them.
 */
package com.testin.agent.cache;

/**
 * One cached crash ("10") or exception ("11") record: its type, when it happened and its stack
 * trace.
 */
public class CacheRecord {
    private final String type;
    private final long time;
    private final String stackTrace;

    public CacheRecord(String type, long time, String stackTrace) {
        this.type = type;
        this.time = time;
        this.stackTrace = stackTrace;
    }

    public String getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public String getStackTrace() {
        return stackTrace;
    }
}
