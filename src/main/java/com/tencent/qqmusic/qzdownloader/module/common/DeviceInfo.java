package com.tencent.qqmusic.qzdownloader.module.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.tencent.qqmusic.qzdownloader.module.base.interfaces.LogHandler;

/** Device facts sent with downloads (Q-UA, User-Agent) and the operator found by DownloaderConfig.init. */
public final class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();
    private static volatile LogHandler logHandler;
    private static volatile String qua = "";
    private static volatile String userAgent = "";

    public Context context;
    public String operator = "unknown";

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /** Builds Q-UA and User-Agent from the app's package and version and the device's model. */
    public static void initialize(Context context) {
        String pkg = context.getPackageName();
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
            version = info.versionName == null ? "" : info.versionName;
        } catch (Throwable ignored) {
        }
        qua = "V1_AND_" + pkg + "_" + version + "_" + Build.VERSION.SDK_INT;
        userAgent = pkg + "/" + version + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static String getQUA() {
        return qua;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static void setLogHandler(LogHandler handler) {
        logHandler = handler;
    }

    public static LogHandler getLogHandler() {
        return logHandler;
    }

    /** The ISP type when the APN tells none: 0, unknown. */
    public static int getDefaultIspType() {
        return 0;
    }
}
