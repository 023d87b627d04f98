package com.tencent.qqmusic.innovation.common.util;

import android.content.Context;

import com.tencent.qqmusiccommon.util.ApnManager;

/** Network state as the code that ApnManager uses (1000 none ... 1030 Wi-Fi). */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    public static int getNetworkType(Context context) {
        if (context != null) ApnManager.init(context);
        return ApnManager.getApnType();
    }

    public static boolean isNetworkAvailable() {
        return ApnManager.isNetworkAvailable();
    }
}
