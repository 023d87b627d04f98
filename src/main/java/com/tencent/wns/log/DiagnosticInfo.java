/*
 * Collects short diagnostic text for a client session inside one process-wide instance and renders
 * it as a single sectioned report. The text covers the current network state, connection and
 * request log lines, and a bounded per-uin table of request summaries. Writers call
 * logNetworkInfo, appendRequestLog, putRequest or appendRequest at any time. The public entry
 * points lock the instance, either directly or through putRequest, so a dump never interleaves
 * with a write. dumpDebugInfo joins the sections under headers, returns the text and also sends it
 * to WnsLogger at debug level under TAG.
 */
package com.tencent.wns.log;

import android.net.NetworkInfo;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.SparseArray;

public class DiagnosticInfo {
    private static final String LINE_SEPARATOR = "\n";
    /**
     * Cap on requestEntries; putRequest evicts one entry before a fourth distinct uin is stored.
     */
    private static final int MAX_ENTRIES = 3;
    private static final java.lang.String TIME_PATTERN = "%H:%M:%S";
    public static final String TAG = "b";
    /**
     * Volatile so that the double-checked getInstance publishes a fully constructed instance to
     * other threads.
     */
    private static volatile DiagnosticInfo instance = null;
    private static final String EMPTY_STRING = "";
    private StringBuilder networkLog = null;
    private StringBuilder connectionLog = null;
    private StringBuilder requestLog = null;
    /**
     * Keyed by uin. SparseArray keeps its keys in ascending order, which decides both which entry
     * is evicted and the order of the dump.
     */
    private SparseArray<String> requestEntries = null;

    DiagnosticInfo() {
        this.networkLog = new StringBuilder();
        this.connectionLog = new StringBuilder();
        this.requestLog = new StringBuilder();
        this.requestEntries = new SparseArray<String>();
    }

    public static DiagnosticInfo getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two racing threads from both constructing one.
        if (instance == null) {
            synchronized (DiagnosticInfo.class) {
                if (instance == null) {
                    instance = new DiagnosticInfo();
                }
            }
        }
        return instance;
    }

    private synchronized void appendConnectionLog(String info) {
        if (connectionLog == null || TextUtils.isEmpty(info)) {

            return;
        } else {
            connectionLog.append(timestamp()).append(info).append(LINE_SEPARATOR);
        }
    }

    private void clearAll() {
        clearNetworkLog();
        clearConnectionLog();
        clearRequestLog();
        clearRequestEntries();
    }

    private synchronized void clearNetworkLog() {
        // Replaces the builder rather than truncating it, and skips the allocation when it is
        // already empty.
        if (networkLog.length() > 0) {
            networkLog = new StringBuilder();
        }
    }

    private synchronized void clearConnectionLog() {
        if (connectionLog.length() > 0) {
            connectionLog = new StringBuilder();
        }
    }

    private synchronized void clearRequestEntries() {
        requestEntries.clear();
    }

    /**
     * Builds a prefix such as "[14:03:09.007] ", with hours, minutes and seconds in device local
     * time from Time, then milliseconds zero-padded to three digits. For example, ms=7 gets "00"
     * and prints "007", ms=45 gets "0" and prints "045", and ms=512 is printed unpadded.
     */
    private static String timestamp() {
        long timemillis = System.currentTimeMillis();
        long ms = timemillis % 1000;

        Time t = new Time();
        t.set(timemillis);
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(t.format(TIME_PATTERN));
        sb.append(".");
        if (ms < 10) {
            sb.append("00");
        } else if (ms < 100) {
            sb.append('0');
        }
        sb.append(ms);
        sb.append("] ");
        return sb.toString();
    }

    private String getNetworkLog() {
        if (networkLog == null) {

            return "";
        } else {
            return networkLog.toString();
        }
    }

    private String getConnectionLog() {
        if (connectionLog == null) {

            return "";
        } else {
            return connectionLog.toString();
        }
    }

    private String getRequestLog() {
        if (requestLog == null) {

            return "";
        } else {
            return requestLog.toString();
        }
    }

    /**
     * 获取请求日志，每条一行。最多保留3条。
     */
    private String getRequestEntriesText() {
        if (requestEntries == null || requestEntries.size() == 0) {

            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            // valueAt walks the entries in ascending uin order, not in the order they were stored.
            for (int i = 0; i < requestEntries.size(); i++) {
                sb.append(requestEntries.valueAt(i)).append(LINE_SEPARATOR);
            }
            return sb.toString();
        }
    }

    public final void appendRequest(int uin, String request) {
        putRequest(uin, request, false);
    }

    /**
     * A null or empty request is ignored. With replace, the uin's entry becomes a fresh
     * timestamped line, and once 3 entries exist and the uin is new, the one at index 0 is removed first. Without
     * replace, text is appended with no timestamp to an existing entry only.
     */
    public final synchronized void putRequest(int uin, String request, boolean replace) {
        if (requestEntries == null || TextUtils.isEmpty(request)) {

            return;
        }
        if (replace) {
            int size = requestEntries.size();
            // An existing uin is overwritten in place even when the table is full, so the size
            // never exceeds MAX_ENTRIES.
            if (size < MAX_ENTRIES || requestEntries.indexOfKey(uin) >= 0) {
                requestEntries.put(uin, timestamp() + request);
            } else {
                // Index 0 holds the smallest uin, which is not necessarily the earliest stored.
                // With keys 5, 9 and 12, putting uin 7 removes 5 and leaves 7, 9, 12; putting uin
                // 20 also removes 5.
                int oldestKey = requestEntries.keyAt(0);
                requestEntries.remove(oldestKey);
                requestEntries.put(uin, timestamp() + request);
            }
        } else {
            String oldValue = requestEntries.get(uin);
            if (oldValue == null) {
            } else {
                requestEntries.put(uin, oldValue + request);
            }
        }
    }

    /**
     * Each call discards the previous network line, so only the latest state is kept. A null
     * network also wipes the request log, so requests logged before the loss drop out of later
     * dumps.
     */
    public final synchronized void logNetworkInfo(NetworkInfo network) {
        clearNetworkLog();
        if (network == null) {
            networkLog.append(timestamp()).append("no network").append("\n");
            clearRequestLog();
        } else {
            networkLog.append(timestamp()).append(network).append("\n");
        }
    }

    public final synchronized void appendRequestLog(String log) {
        if (requestLog == null || TextUtils.isEmpty(log)) {

            return;
        } else {
            requestLog.append(timestamp()).append(log).append(LINE_SEPARATOR);
        }
    }

    public final synchronized void clearRequestLog() {
        if (requestLog.length() > 0) {
            requestLog = new StringBuilder();
        }
    }

    /**
     * The connection log and request log are printed back to back under the connection header, and
     * the per-uin entries follow under the request header. Nothing is cleared, so repeated dumps
     * repeat the same content.
     */
    public final synchronized String dumpDebugInfo() {
        String text = new StringBuilder().append("==============联网信息============").append("\n").
                append(networkLog == null ? EMPTY_STRING : networkLog.toString()).append("\n")
                .append("\n").append("==============连接信息============").append("\n")
                .append(connectionLog == null ? EMPTY_STRING : connectionLog.toString()).append("\n")
                .append(requestLog == null ? EMPTY_STRING : requestLog.toString()).append("\n")
                .append("\n").append("==============请求信息============").append("\n")
                .append(getRequestEntriesText()).append("\n").toString();
        WnsLogger.debug(TAG, "\n" + text);
        return text;
    }
}
