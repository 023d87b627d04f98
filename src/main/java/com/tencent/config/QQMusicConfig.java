/*
 * Holds app-wide constants and static getters for the platform id, OS description, device model
 * and static config URL, along with a process-wide failure flag for P2P setup. isLegacyMode,
 * isFeatureEnabled and isExperimentalEnabled return fixed values, so they never vary by device or
 * build. getStaticJsonUrl and isResourceEnabled depend on whether the app is debuggable, and
 * getSystemInfo and getDeviceModel read the device's Build fields.
 */
package com.tencent.config;

import android.os.Build;

import com.tencent.qqmusic.innovation.common.util.QQMusicUtil;
import com.tencent.qqmusic.innovation.common.util.Resource;

public final class QQMusicConfig {
    public static final String TAG = "QQMusicConfig";
    public static String ID_10007026 = "10007026";
    public static String ID_10027485 = "10027485";
    public static String ID_10025955 = "10025955";
    public static String ID_10014186 = "10014186";
    public static String ID_10009428 = "10009428";
    public static String ID_10007025 = "10007025";
    public static String ID_10027178 = "10027178";
    public static String ID_10007024 = "10007024";
    public static String ID_10025528 = "10025528";
    public static String ID_10014390 = "10014390";
    public static String ID_10014361 = "10014361";
    public static String ID_10036183 = "10036183";
    public static int VERSION_CODE = 9030509;
    public static final int APP_TYPE = 11;
    public static final int SDK_TYPE = 11;
    public static final int PLATFORM_TV = 3;
    public static final String PACKAGE_NAME = "com.tencent.qqmusictv";
    public static String ID_10000470 = "10000470";
    public static final String PLAY_EDGE_NAME = "QPlayEdge";
    public static int BUILD_CODE = 6080304;
    public static String ID_72280 = "72280";
    public static String ID_10009429 = "10009429";
    public static String ID_10011684 = "10011684";
    public static String ID_10010560 = "10010560";
    public static String ID_10014119 = "10014119";
    public static String ID_10007027 = "10007027";
    public static String ID_10007066 = "10007066";
    public static String ID_10009427 = "10009427";
    public static String ID_10023461 = "10023461";
    public static String ID_10023458 = "10023458";
    public static String ID_10023460 = "10023460";
    public static String ID_10026477 = "10026477";
    public static String ID_10025648 = "10025648";
    public static String ID_10025079 = "10025079";
    public static String ID_10014497 = "10014497";
    public static String ID_10014430 = "10014430";
    /**
     * Final, so these cannot be switched at runtime, unlike the non-final sDefaultOnFlag and
     * sDefaultOffFlag below.
     */
    public static final boolean FEATURE_ENABLED_FIRST = true;
    public static final boolean FEATURE_ENABLED_SECOND = true;
    public static final boolean FEATURE_ENABLED_THIRD = true;
    public static final boolean FEATURE_ENABLED_FOURTH = true;
    public static boolean sDefaultOnFlag = true;
    public static boolean sDefaultOffFlag = false;
    public static String sSystemInfo = null;

    /**
     * Always 11, equal to APP_TYPE and SDK_TYPE. isTvPlatform, isMobilePlatform and isSpecialPlatform
     * compare against it, so all three return false.
     */
    public static int getPlatformId() {
        return 11;
    }

    public static String getSystemInfo() {
        // Built on the first call and reused after that, e.g. release "9" gives "android 9"; a
        // null or empty release leaves plain "android".
        if (sSystemInfo == null) {
            sSystemInfo = "android";
            String release = Build.VERSION.RELEASE;
            if (release != null && release.length() > 0) {
                sSystemInfo += " " + release;
            }
        }
        return sSystemInfo;
    }

    public static String getDeviceModel() {
        String model = Build.MODEL;
        // A null or empty model is reported as "android", so callers always get a non-empty
        // string.
        if (model == null || model.length() == 0) {
            return "android";
        }
        return model;
    }

    public static String getStaticJsonUrl() {
        // Debuggable builds use the same text as URL_STATIC_IP and other builds the text of
        // URL_STATIC_HOST; the literals repeat those constants.
        if (QQMusicUtil.isAppDebuggable()) {
            return "https://203.0.113.10/v3/static/app_android.json.z";
        }
        return "https://music.example/v3/static/app_android.json.z";
    }

    public static boolean isSpecialPlatform() {
        return getPlatformId() == 26;
    }

    public static boolean isResourceEnabled() {
        // True only when QQMusicUtil reports the context from Resource.getContext as debuggable.
        return QQMusicUtil.isDebuggable(Resource.getContext());
    }

    public static boolean isLegacyMode() {
        return false;
    }

    public static boolean isTvPlatform() {
        return getPlatformId() == PLATFORM_TV;
    }

    public static boolean isFeatureEnabled() {
        return true;
    }

    public static boolean isMobilePlatform() {
        return getPlatformId() == 2;
    }

    public static boolean isExperimentalEnabled() {
        return false;
    }

    public static final String URL_STATIC_IP = "https://203.0.113.10/v3/static/app_android.json.z";
    public static final String URL_STATIC_HOST = "https://music.example/v3/static/app_android.json.z";
    public static final String LOG_MAIN_FILE = "qqmusic.log";
    public static final String LOG_PLAYER_FILE = "qqmusic_player.log";
    public static final String LOG_WATER_FILE = "water.log";
    public static final String LOG_TRACE_FILE = "trace.log";
    public static final String LOG_PPLAAY_FILE = "pplaay.log";
    public static final String LOG_ERROR_FILE = "error.log";
    /**
     * Chinese UI labels for download, membership and playback-quality features.
     */
    public static final String MUSIC_DOWNLOAD = "音乐下载";
    public static final String DOWNLOAD_HIGH_QUALITY = "高品质下载";
    public static final String VIP_PRIVILEGE = "绿钻特权";
    public static final String DOWNLOAD_AUTO = "自动下载";
    public static final String CLOUD_PLAYLIST_SPACE = "超大云歌单空间";
    public static final String LOSSLESS_PREVIEW = "无损品质试听";
    public static final String HIGH_QUALITY_PREVIEW = "高品质试听";

    /**
     * volatile, so a set on one thread is seen by readers on other threads; no method clears it.
     */
    private static volatile boolean sP2PInitFailed = false;

    /** Sticky for the process: set once a P2P downloader init has failed. */
    public static boolean isP2PInitFailed() {
        return sP2PInitFailed;
    }

    public static void setP2PInitFailed() {
        sP2PInitFailed = true;
    }
}
