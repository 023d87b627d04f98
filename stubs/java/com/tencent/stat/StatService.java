// Stand-in for MTA analytics' com.tencent.stat.StatService (outside library, the maker's, not used).
// Nothing is sent to an analytics server: events are only written to the Android log when
// StatConfig's debug switch is on.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

public final class StatService {
    private static final String TAG = "StatService";
    private static volatile Context appContext;

    private StatService() {
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    public static void reportQQ(Context context, String qq) {
        if (StatConfig.debug) {
            Log.d(TAG, "reportQQ " + qq);
        }
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        if (StatConfig.debug) {
            Log.d(TAG, "event " + eventId + " " + properties);
        }
    }
}
