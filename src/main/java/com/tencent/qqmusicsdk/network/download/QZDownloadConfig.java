/*
 * Supplies the downloader's configuration. Only the app name, the user agent and the executor
 * carry values; every other setting returns null, 0 or false. The user agent joins the fixed app
 * id with an OS string that is built once from the Android release and cached in a static field.
 */
package com.tencent.qqmusicsdk.network.download;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.qzdownloader.module.base.inter.IDownloadConfig;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;

import java.util.concurrent.Executor;

public class QZDownloadConfig implements IDownloadConfig {

    public static final String TAG = "DownloadConfig";

    /**
     * Cache for getMobileOS. It stays null until the first call and, being public and static, is
     * shared by every instance.
     */
    public static String mobileOs;

    public static final int APP_ID = 8080001;

    public static int getAppId() {
        return APP_ID;
    }

    public static String getMobileOS() {
        // An empty cache is rebuilt, so setting mobileOs to "" forces a fresh lookup.
        if (TextUtils.isEmpty(mobileOs)) {
            mobileOs = "android";//操作系统
            try {
                String version = Build.VERSION.RELEASE;
                if (version != null && version.length() > 0) {
                    // Full-width parentheses in the release string become ASCII ones; a release of
                    // "14" gives "android 14".
                    version = version.replace("（", "(");
                    version = version.replace("）", ")");

                    mobileOs += " " + version;
                }
            } catch (Throwable e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/network/download/QZDownloadConfig",
                        "getMobileOS");
                SDKLog.printException(TAG, e);
            }
        }
        return mobileOs;
    }

    /**
     * 构建User-Agent
     */
    public static String buildUserAgent() {
        // With release "14" this yields "QQMusic 8080001(android 14)".
        return "QQMusic " + String.valueOf(QZDownloadConfig.getAppId()) + "(" + getMobileOS() + ")";
    }

    @Override
    public String getAppName() {
        return "QQMUSICSDK";
    }

    @Override
    public String getSavePath() {
        return null;
    }

    @Override
    public String getReferer() {
        return null;
    }

    @Override
    public int getMaxRetryCount() {
        return 0;
    }

    @Override
    public long getMaxFileSize() {
        return 0;
    }

    @Override
    public String getProxyHost() {
        return null;
    }

    @Override
    public int getProxyPort() {
        return 0;
    }

    @Override
    public boolean isResumeEnabled() {
        return false;
    }

    @Override
    public int getBufferSize() {
        return 0;
    }

    @Override
    public int getThreadCount() {
        return 0;
    }

    @Override
    public String getUserAgent() {
        return buildUserAgent();
    }

    @Nullable
    @Override
    public Executor getExecutor() {
        // Each Runnable the downloader submits is passed to PlayerScope.doOnBackground.
        return PlayerScope::doOnBackground;
    }

    @Override
    public String getCdnHost() {
        return null;
    }

}
