// Stand-in for MTA analytics' com.tencent.stat.StatConfig (outside library, the maker's, not used):
// the reporting settings; the custom user id is kept in the app's preferences.
package com.tencent.stat;

import android.content.Context;

public final class StatConfig {
    /**
     * In this stub the settings are only stored. Of them, only debug is read, by StatService, to
     * decide whether an event goes to the Android log. MTA's own StatConfig uses such settings to
     * steer its reporting.
     */
    static volatile String appKey;
    static volatile String installChannel;
    static volatile StatReportStrategy strategy = StatReportStrategy.PERIOD;
    static volatile int sendPeriodMinutes = 60;
    static volatile boolean smartReporting;
    static volatile String reportUrl;
    static volatile boolean concurrentProcess;
    static volatile boolean autoExceptionCaught = true;
    static volatile boolean debug;

    private StatConfig() {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }

    public static void setStatSendStrategy(StatReportStrategy s) {
        strategy = s;
    }

    public static void setSendPeriodMinutes(int minutes) {
        sendPeriodMinutes = minutes;
    }

    public static void setEnableSmartReporting(boolean enable) {
        smartReporting = enable;
    }

    public static void setStatReportUrl(String url) {
        reportUrl = url;
    }

    public static void setEnableConcurrentProcess(boolean enable) {
        concurrentProcess = enable;
    }

    public static void setAutoExceptionCaught(boolean enable) {
        autoExceptionCaught = enable;
    }

    public static void setDebugEnable(boolean enable) {
        debug = enable;
    }

    public static String getCustomUserId(Context context) {
        return context.getSharedPreferences("mta_stat", Context.MODE_PRIVATE).getString("custom_user_id", null);
    }

    public static void setCustomUserId(Context context, String id) {
        context.getSharedPreferences("mta_stat", Context.MODE_PRIVATE).edit().putString("custom_user_id", id).apply();
    }
}
