/*
 * Creates player loopers, handing out a new SingleUseLooper on each call, and logs the platform
 * SDK level once when the class loads.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.os.Build;

import com.tencent.qqmusicsdk.sdklog.SDKLog;

public class OnlinePlayerLooperFactory {
    public static final String LOG_TAG = "OnlinePlayerLooperFactory";

    static {
        SDKLog.info(LOG_TAG, "static initializer sdk = " + Build.VERSION.SDK_INT);
    }

    public static OnlinePlayerLooper createLooper() {
        return new SingleUseLooper();
    }
}
