/*
 * Saves a session's user id and device id in a private SharedPreferences file that init opens
 * once. The static getters return the stored values, falling back to defaults when nothing was
 * saved. Every method except init and getPrefs reads prefs directly, so init must run first.
 */
package com.tencent.qqmusicwatch.network.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 *
 * 会话缓存
 */
public final class SessionCache {
    private static final String PREFS_NAME = "MusicSessionCache";
    private static final String KEY_UID = "UID";
    private static final String KEY_OPEN_UDID2 = "OPEN_UDID2";

    /**
     * Visible within the package so SessionInfo can read the UID key directly.
     */
    static SharedPreferences prefs;

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public static synchronized void init(Context context) {
        // Later calls keep the first preferences. Because the method is synchronized, concurrent
        // first calls still open the file only once.
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * 保存用户id和设备id
     */
    @SuppressLint("CommitPrefEdits")
    @io.reactivex.annotations.NonNull
    static void saveSession(SessionInfo session) {
            // apply writes in the background. getDeviceId may create the device id at this point
            // if the session had none.
            prefs.edit().putString(KEY_UID, session.userId)
                    .putString(KEY_OPEN_UDID2, session.getDeviceId())
                    .apply();
    }

    @io.reactivex.annotations.NonNull
    static String getCachedOpenUdid() {
        // Returns an empty string when no device id was saved; SessionHelper then fetches a new
        // one.
        return prefs.getString(KEY_OPEN_UDID2, "");
    }

    @io.reactivex.annotations.NonNull
    static String getCachedUid() {
        return prefs.getString(KEY_UID, "UnknownUserId")
                ;
    }

    private static SharedPreferences getPrefs() {
        return prefs;
    }

}
