/*
 * Static helpers built around the SessionManager singleton's current session. They read its device
 * id, token and user id, build time-stamped session ids, check uin and device id strings, and ask
 * the manager to change state. Device ids come from the cache first, and from CommonUtils when the
 * cached one is too short.
 */
package com.tencent.qqmusicwatch.network.session;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.qqmusicwatch.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 *
 * 会话相关工具
 */
public final class SessionHelper {
    private static final String TAG = "MusicSession#SessionHelper";

    /**
     * 获取当前session
     */

    @Nullable
    public static SessionInfo getCurrentSession() {
        // Returns null when the manager holds no current session.
        return SessionManager.SessionManagerHolder.getInstance().currentSession;
    }

    /**
     * Prefixes uid with the current local time in fourteen digits, from the year down to the
     * second. For example, uid "42" gives those fourteen digits followed by "42".
     */
    public static String buildSessionId(@NonNull String uid) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        return fmt.format(new Date()) + uid;
    }

    /**
     * 获取当前会话的设备id
     *
     * @return openUDID
     */
    public static String getCurrentUserId() {
        // Stays empty when there is no current session.
        String ret = SessionDefaults.EMPTY_VALUE;
        SessionInfo session = getCurrentSession();
        if (session != null) {
            ret = session.getDeviceId();
        }
        return ret;
    }

    /**
     * Moves the manager to state 0 only when the session is not ready; a ready session is left
     * unchanged.
     */
    public static void ensureSession() {
        if (!SessionManager.SessionManagerHolder.getInstance().isSessionReady()) {
            SessionManager.SessionManagerHolder.getInstance().updateState(0);
        }
    }

    /**
     * Accepts only text that parses as a long greater than 0 and not equal to Integer.MAX_VALUE.
     * For example, "12345" passes, while "0", "-5", "2147483647" and "abc" fail.
     */
    public static boolean isValidUin(String uin) {
        boolean ret = false;
        if (!TextUtils.isEmpty(uin)) {
            try {
                long uinValue = Long.parseLong(uin);
                if (uinValue > 0 && uinValue != Integer.MAX_VALUE) {
                    ret = true;
                }
            } catch (Exception ignored) {
            }
        }
        return ret;
    }

    /**
     * 判断当前会话是否就绪
     */
    public static boolean isLoggedIn() {
        boolean ret = SessionManager.SessionManagerHolder.getInstance().isSessionReady();
        return ret;
    }

    private static String getCurrentToken() {
        String ret = SessionDefaults.EMPTY_VALUE;
        SessionInfo session = getCurrentSession();
        if (session != null) {
            // Returns the session's extra string, which may be null if it was never set.
            ret = session.extra;
        }
        return ret;
    }

    /**
     * Requires more than 10 characters: an 11-character id passes, while the empty cached default
     * fails.
     */
    private static boolean isValidDeviceId(String openUDID) {
        return openUDID != null && openUDID.length() > 10;
    }

    @NonNull
    private static String getRawUserId() {
        // Reads currentSession without a null check, so a session must already exist.
        return SessionManager.SessionManagerHolder.getInstance().currentSession.userId;
    }

    /**
     * Prefers the cached id. When the cached id has 10 or fewer characters, including the empty
     * default, a fresh id comes from CommonUtils.fetchUdid.
     */
    public static String getDeviceIdOrDefault() {
        String ret = SessionCache.getCachedOpenUdid();
        if (!isValidDeviceId(ret)) {
            ret = CommonUtils.fetchUdid();
        }
        return ret;
    }

    private static void resetSessionState() {
        // Calls the manager's setState with 3 directly, whereas the private setState helper below
        // goes through updateState.
        SessionManager.SessionManagerHolder.getInstance().setState(3);
    }

    private static void setState(int state) {
        SessionManager.SessionManagerHolder.getInstance().updateState(state);

    }

}
