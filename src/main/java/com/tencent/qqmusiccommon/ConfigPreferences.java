/*
 * Keeps app settings in one multi-process preferences file and moves them there from the older
 * main, player and last-played-song files. A lazily built singleton opens the file through the
 * application context, and getInstance retries the open on every call while it keeps failing. Most
 * setters write the value here, then remove the matching key from an older file, so after the
 * first write a value lives in one place. Most getters read this file first and consult the older
 * file only when the result looks unset, so values written before the move stay visible. The typed
 * put and get helpers catch and log any exception and fall back to the given default.
 */
package com.tencent.qqmusiccommon;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.config.QQMusicConfig;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.qplayer.baselib.util.QLog;
import com.tencent.qqmusic.qplayer.baselib.util.ntp.NTPTimeManager;

public class ConfigPreferences {

    public static final String TAG = "ConfigPreferences";

    /**
     * Name of the file this class writes; the three names below are older files it only reads as a
     * fallback and removes keys from.
     */
    public static final String CONFIG_SP_NAME = "qqmusicconfig";
    public static final String MAIN_SP_NAME = "qqmusic";
    public static final String PLAYER_SP_NAME = "qqmusicplayer";
    public static final String LAST_PLAY_SONG_SP_NAME = "lastplaysong";

    public static final String AUTO_SCAN_KEY = "KEY_AUTO_SCAN";
    public static final String BIG_DATA_STORAGE_PATH_KEY = "KEY_BIG_DATA_STORAGE_PATH";
    public static final String DOWNLOAD_PATH_KEY = "KEY_DOWNLOAD_PATH";
    public static final String WNS_WID_KEY = "WNS_WID";
    public static final String LOGIN_TYPE_KEY = "login_type";
    public static final String MEDIA_PROCESS_START_KEY = "KEY_MEDIA_PROCESS_START";
    public static final String MOBILE_FLOW_REMIND_KEY = "KEY_MOBILE_FLOW_REMIND";
    public static final String MUSIC_DECODE_OPTION_KEY = "KEY_MUSIC_DECODE_OPTION";
    /**
     * Used as a key both in this file and in the last-played-song file; on special platforms the
     * older value lives under MUSIC_DECODE_OPTION_KEY in the main file instead.
     */
    public static final String DECODE_TYPE_KEY = "key_decodetype";
    public static final String SAVE_WHEN_PLAY_KEY = "savewhenplay";
    /**
     * An instance field rather than static, so it is reachable only through an instance;
     * setCurrentChannelId writes the same key by its literal text.
     */
    public final String CURRENT_CHID_KEY = "QQMUSIC_CURRENT_CHID";
    public static final String QQ_LAST_QQ_KEY = "QQLASTQQString";
    public final String ORIG_ID_KEY = "QQMUSIC_ORIGID";
    public static final String MV_DECODE_OPTION_KEY = "KEY_MV_DECODE_OPTION";
    public static final String WATCH_MV_FIRST_TIME_KEY = "watchmvfirsttime";
    public static final String LAST_PRIVACY_GRANT_TIME_KEY = "KEY_LAST_PRIVACY_GRANT_TIME";
    public static final String LOGIN_TYPE_STATE_KEY = "KEY_LOGIN_TYPE";
    public static final String LOGIN_ENCRYPT_DATA_KEY = "KEY_LOGIN_ENCRYPT_DATA";
    public static final String LOGIN_VIP_DATA_KEY = "KEY_LOGIN_VIP_DATA";
    public static final String LOGIN_MUSIC_ID_KEY = "KEY_LOGIN_MUSIC_ID";
    public static final String LOGIN_SCAN_TYPE_KEY = "KEY_LOGIN_SCAN_TYPE";
    public static final String LOGIN_SCAN_APP_KEY = "KEY_LOGIN_SCAN_APP";
    public static final String LOGIN_PARTNER_TOKEN_KEY = "KEY_LOGIN_PARTNER_TOKEN";
    public static final String OPEN_P2P_KEY = "KEY_OPEN_P2P";
    public static final String OPEN_EKEY_KEY = "KEY_OPEN_EKEY";
    public static final String OPEN_ID_KEY = "KEY_OPEN_ID";
    public static final String OPEN_TOKEN_KEY = "KEY_OPEN_TOKEN";
    public static final String LAST_SP_CLEAR_TIME_KEY = "KEY_LAST_SP_CLEAR_TIME";
    public static final String CYCLONE_TEST_V4_IP_KEY = "KEY_CYCLONE_TEST_V4_IP";
    public static final String CYCLONE_TEST_V6_IP_KEY = "KEY_CYCLONE_TEST_V6_IP";

    /**
     * Volatile so the double-checked creation in getInstance hands other threads a fully
     * constructed object.
     */
    public volatile static ConfigPreferences instance;
    /**
     * Handle to the config file; it stays null when no application context was available, and then
     * the helpers log and return defaults and writes are lost.
     */
    public SharedPreferences prefs;
    /**
     * Overwritten with the application context, null included, each time initPreferences runs.
     */
    public static Context appContext;

    public static void init(Context context) {
    }

    /**
     * Creates the singleton once under the class lock, then reopens the file if an earlier open
     * found no context; the prefs check sits outside the lock, so two threads may both run
     * initPreferences, which only reassigns the same field.
     */
    public static ConfigPreferences getInstance() {
        if (instance == null) {
            synchronized (ConfigPreferences.class) {
                if (instance == null) {
                    instance = new ConfigPreferences();
                }
            }
        }
        if (instance.prefs == null) {
            instance.initPreferences();
        }
        return instance;
    }
    
    /**
     * Opens the config file in private, multi-process mode; with a null context, prefs keeps its
     * current value.
     */
    public final void initPreferences() {
        Context context = UtilContext.getApp();
        appContext = context;
        if (context != null) {
            this.prefs = context.getSharedPreferences(CONFIG_SP_NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        }
    }

    /**
     * Queued asynchronous write, after which the main-file copy is removed so the fallback in
     * isAutoScan no longer finds it.
     */
    public void setAutoScan(boolean autoScan) {
        putBoolean(AUTO_SCAN_KEY, autoScan, true);

        // A fresh SimpleSp is opened only to reach the older file; if that file cannot be opened
        // the stale copy simply stays.
        SharedPreferences defPrefs = SimpleSp.of(MAIN_SP_NAME).getPreferences();
        if (defPrefs != null) {
            defPrefs.edit().remove(AUTO_SCAN_KEY).apply();
        }
    }

    /**
     * The path is committed synchronously here, and only then is the main-file copy removed
     * asynchronously.
     */
    public void setBigDataStoragePath(String path) {
        putString(BIG_DATA_STORAGE_PATH_KEY, path, false);

        SharedPreferences defPrefs = SimpleSp.of(MAIN_SP_NAME).getPreferences();
        if (defPrefs != null) {
            defPrefs.edit().remove(BIG_DATA_STORAGE_PATH_KEY).apply();
        }
    }

    /**
     * Unlike the big-data path, this write is queued asynchronously before the main-file copy is
     * dropped.
     */
    public void setDownloadPath(String downloadPath) {
        putString(DOWNLOAD_PATH_KEY, downloadPath, true);

        SharedPreferences defPrefs = SimpleSp.of(MAIN_SP_NAME).getPreferences();
        if (defPrefs != null) {
            defPrefs.edit().remove(DOWNLOAD_PATH_KEY).apply();
        }
    }

    /**
     * Login values exist only in this file, with no older copy to clear; their getters have no
     * fallback either.
     */
    public void setLoginEncryptData(String data) {
        putString(LOGIN_ENCRYPT_DATA_KEY, data, true);
    }

    public void setLoginVipData(String data) {
        putString(LOGIN_VIP_DATA_KEY, data, true);
    }

    public void setLoginMusicId(String data) {
        putString(LOGIN_MUSIC_ID_KEY, data, true);
    }

    public void setOpenId(String openId) {
        putString(OPEN_ID_KEY, openId, true);
    }

    public void setOpenToken(String openToken) {
        putString(OPEN_TOKEN_KEY, openToken, true);
    }

    public String getOpenId() {
        return getString(OPEN_ID_KEY, "");
    }

    public String getOpenToken() {
        return getString(OPEN_TOKEN_KEY, "");
    }

    public void setLoginScanType(int type) {
        putInt(LOGIN_SCAN_TYPE_KEY, type, true);
    }

    public void setLoginScanApp(String data) {
        putString(LOGIN_SCAN_APP_KEY, data, true);
    }

    public void setLoginType(int type) {
        putInt(LOGIN_TYPE_KEY, type, true);
    }

    /**
     * Committed synchronously, then the copy in the player file, not the main file, is removed.
     */
    public void setMediaProcessStart(boolean mediaStart) {
        putBoolean(MEDIA_PROCESS_START_KEY, mediaStart, false);

        SharedPreferences prefs = SimpleSp.of(PLAYER_SP_NAME).getPreferences();
        if (prefs != null) {
            prefs.edit().remove(MEDIA_PROCESS_START_KEY).apply();
        }
    }

    /**
     * Committed synchronously; the main-file copy is then removed so getWnsWid stops falling back
     * to it.
     */
    public void setWnsWid(long wnsWid) {
        putLong(WNS_WID_KEY, wnsWid, false);

        SharedPreferences defPrefs = SimpleSp.of(MAIN_SP_NAME).getPreferences();
        if (defPrefs != null) {
            defPrefs.edit().remove(WNS_WID_KEY).apply();
        }
    }

    public void setMobileFlowRemind(boolean enable) {
        // Queued write, then removal of the main-file copy read by isMobileFlowRemind.
        putBoolean(MOBILE_FLOW_REMIND_KEY, enable, true);

        SharedPreferences defPrefs = SimpleSp.of(MAIN_SP_NAME).getPreferences();
        if (defPrefs != null) {
            defPrefs.edit().remove(MOBILE_FLOW_REMIND_KEY).apply();
        }
    }

    /**
     * The older key that is cleared depends on the platform: the main file's
     * MUSIC_DECODE_OPTION_KEY on special platforms, and the last-played-song file's
     * DECODE_TYPE_KEY on mobile ones; when both checks are true the special branch wins, and other
     * platforms clear nothing.
     */
    public void setDecodeType(int decodeType) {
        putInt(DECODE_TYPE_KEY, decodeType, false);

        if (QQMusicConfig.isSpecialPlatform()) {
            SharedPreferences prefs = SimpleSp.of(MAIN_SP_NAME).getPreferences();
            if (prefs != null) {
                prefs.edit().remove(MUSIC_DECODE_OPTION_KEY).apply();
            }

        } else if (QQMusicConfig.isMobilePlatform()) {
            SharedPreferences prefs = SimpleSp.of(LAST_PLAY_SONG_SP_NAME).getPreferences();
            if (prefs != null) {
                prefs.edit().remove(DECODE_TYPE_KEY).apply();
            }
        }
    }

    /**
     * Committed synchronously, then the player-file copy is removed.
     */
    public void setSaveWhenPlay(boolean saveWhenPlay) {
        putBoolean(SAVE_WHEN_PLAY_KEY, saveWhenPlay, false);

        SharedPreferences prefs = SimpleSp.of(PLAYER_SP_NAME).getPreferences();
        if (prefs != null) {
            prefs.edit().remove(SAVE_WHEN_PLAY_KEY).apply();
        }
    }

    /**
     * Committed synchronously, then the main-file copy read by getCurrentChId is removed.
     */
    public void setCurrentChId(String chId) {
        putString(CURRENT_CHID_KEY, chId, false);

        SharedPreferences defPrefs = SimpleSp.of(MAIN_SP_NAME).getPreferences();
        if (defPrefs != null) {
            defPrefs.edit().remove(CURRENT_CHID_KEY).apply();
        }
    }

    public void setQqLastQq(String qq) {
        putString(QQ_LAST_QQ_KEY, qq, false);

        SharedPreferences defPrefs = SimpleSp.of(MAIN_SP_NAME).getPreferences();
        if (defPrefs != null) {
            defPrefs.edit().remove(QQ_LAST_QQ_KEY).apply();
        }
    }

    public void setMvDecodeOption(String option) {
        putString(MV_DECODE_OPTION_KEY, option, false);

        SharedPreferences defPrefs = SimpleSp.of(MAIN_SP_NAME).getPreferences();
        if (defPrefs != null) {
            defPrefs.edit().remove(MV_DECODE_OPTION_KEY).apply();
        }
    }

    /**
     * Writes the same key as setCurrentChId, synchronously, but leaves any main-file copy in
     * place; getCurrentChId still returns this value first, because it reads this file before the
     * main file.
     */
    public void setCurrentChannelId(String channelId) {
        putString("QQMUSIC_CURRENT_CHID", channelId, false);
    }

    /**
     * Goes through the instance field ORIG_ID_KEY and then removes that key from the main file.
     */
    public void setOrigId(String origId) {
        putString(ORIG_ID_KEY, origId, false);

        SharedPreferences defPrefs = SimpleSp.of(MAIN_SP_NAME).getPreferences();
        if (defPrefs != null) {
            defPrefs.edit().remove(ORIG_ID_KEY).apply();
        }
    }

    /**
     * Committed synchronously, then the player-file copy is removed.
     */
    public void setWatchMvFirstTime(boolean watchMvFirstTime) {
        putBoolean(WATCH_MV_FIRST_TIME_KEY, watchMvFirstTime, false);

        SharedPreferences prefs = SimpleSp.of(PLAYER_SP_NAME).getPreferences();
        if (prefs != null) {
            prefs.edit().remove(WATCH_MV_FIRST_TIME_KEY).apply();
        }
    }

    /**
     * Stores whole seconds from NTPTimeManager rather than milliseconds; for example, 5,250 ms is
     * stored as 5 because integer division truncates.
     */
    public void setLastPrivacyGrantTime() {
        putLong(LAST_PRIVACY_GRANT_TIME_KEY, NTPTimeManager.INSTANCE.getCurrentTimeMillis() / 1000, false);

        SharedPreferences prefs = SimpleSp.of(PLAYER_SP_NAME).getPreferences();
        if (prefs != null) {
            prefs.edit().remove(LAST_PRIVACY_GRANT_TIME_KEY).apply();
        }
    }

    /**
     * The default is null, so a missing key yields null unless the main file still holds it; a
     * stored empty string also triggers the fallback.
     */
    public String getBigDataStoragePath() {
        String def = null;
        String ret = getString(BIG_DATA_STORAGE_PATH_KEY, def);
        if (TextUtils.isEmpty(ret)) {
            SharedPreferences prefs = SimpleSp.of(MAIN_SP_NAME).getPreferences();
            if (prefs != null && prefs.contains(BIG_DATA_STORAGE_PATH_KEY)) {
                ret = SimpleSp.of(MAIN_SP_NAME).getString(BIG_DATA_STORAGE_PATH_KEY);
            }
        }
        return ret;
    }

    /**
     * Same null default and empty-or-null fallback to the main file as getBigDataStoragePath.
     */
    public String getDownloadPath() {
        String def = null;
        String ret = getString(DOWNLOAD_PATH_KEY, def);
        if (TextUtils.isEmpty(ret)) {
            SharedPreferences prefs = SimpleSp.of(MAIN_SP_NAME).getPreferences();
            if (prefs != null && prefs.contains(DOWNLOAD_PATH_KEY)) {
                ret = SimpleSp.of(MAIN_SP_NAME).getString(DOWNLOAD_PATH_KEY);
            }
        }
        return ret;
    }

    /**
     * 获取media process的状态
     */
    public boolean isMediaProcessStart() {
        // Only false triggers the fallback, because false is both the default and a value that can
        // be stored; a stored true here is returned at once.
        boolean ret = getBoolean(MEDIA_PROCESS_START_KEY, false);
        if (!ret) {
            SharedPreferences prefs = SimpleSp.of(PLAYER_SP_NAME).getPreferences();
            if (prefs != null && prefs.contains(MEDIA_PROCESS_START_KEY)) {
                ret = SimpleSp.of(PLAYER_SP_NAME).getBoolean(MEDIA_PROCESS_START_KEY, false);
            }
        }
        return ret;
    }

    /**
     * 获取Wns的WId
     */
    public long getWnsWid() {
        long def = 0;
        // Zero or below counts as unset; for example, a stored 0 here with 42 still in the main
        // file returns 42.
        long ret = getLong(WNS_WID_KEY, def);
        if (ret <= 0) {
            SharedPreferences prefs = SimpleSp.of(MAIN_SP_NAME).getPreferences();
            if (prefs != null && prefs.contains(WNS_WID_KEY)) {
                ret = SimpleSp.of(MAIN_SP_NAME).getLongWithDefault(WNS_WID_KEY, def);
            }
        }
        return ret;
    }

    /**
     * 获取自动扫描状态
     */
    public boolean isAutoScan() {
        // The default is true, so only true triggers the fallback: an explicit false in this file
        // is returned at once, while true can still be replaced by a false left in the main file.
        boolean def = true;
        boolean ret = getBoolean(AUTO_SCAN_KEY, def);
        if (ret) {
            SharedPreferences prefs = SimpleSp.of(MAIN_SP_NAME).getPreferences();
            if (prefs != null && prefs.contains(AUTO_SCAN_KEY)) {
                ret = SimpleSp.of(MAIN_SP_NAME).getBoolean(AUTO_SCAN_KEY, def);
            }
        }
        return ret;
    }

    /**
     * 获取是否移动网络提醒
     */
    public boolean isMobileFlowRemind() {
        boolean def = true;
        // Same rule as isAutoScan: true, whether stored or default, may be overridden by a false
        // remaining in the main file.
        boolean ret = getBoolean(MOBILE_FLOW_REMIND_KEY, def);
        if (ret) {
            SharedPreferences prefs = SimpleSp.of(MAIN_SP_NAME).getPreferences();
            if (prefs != null && prefs.contains(MOBILE_FLOW_REMIND_KEY)) {
                ret = SimpleSp.of(MAIN_SP_NAME).getBoolean(MOBILE_FLOW_REMIND_KEY, def);
            }
        }
        return ret;
    }

    public boolean isWatchMvFirstTime() {
        boolean def = true;
        // True falls back to the player file; the false default on that inner read is returned
        // only if the read throws, since contains has already confirmed the key.
        boolean ret = getBoolean(WATCH_MV_FIRST_TIME_KEY, def);
        if (ret) {
            SharedPreferences prefs = SimpleSp.of(PLAYER_SP_NAME).getPreferences();
            if (prefs != null && prefs.contains(WATCH_MV_FIRST_TIME_KEY)) {
                ret = SimpleSp.of(PLAYER_SP_NAME).getBoolean(WATCH_MV_FIRST_TIME_KEY, false);
            }
        }
        return ret;
    }

    /**
     * 获取文件解码的开关
     */
    public int getDecodeType(int def) {
        // A result equal to the caller's default counts as unset, so a stored value that happens
        // to equal def also goes to the older file.
        int ret = getInt(DECODE_TYPE_KEY, def);
        if (ret == def) {
            if (QQMusicConfig.isSpecialPlatform()) {
                SharedPreferences prefs = SimpleSp.of(MAIN_SP_NAME).getPreferences();
                if (prefs != null && prefs.contains(MUSIC_DECODE_OPTION_KEY)) {
                    // The default of 1 is returned only if the read throws, because the key is
                    // known to exist.
                    ret = SimpleSp.of(MAIN_SP_NAME).getIntWithDefault(MUSIC_DECODE_OPTION_KEY, 1);
                    // the old option stores the values 1 and 3 swapped
                    if (ret == 3) {
                        ret = 1;
                    } else if (ret == 1) {
                        ret = 3;
                    }
                }

            } else if (QQMusicConfig.isMobilePlatform()) {
                // On mobile platforms the older value is used without translation.
                SharedPreferences prefs = SimpleSp.of(LAST_PLAY_SONG_SP_NAME).getPreferences();
                if (prefs != null && prefs.contains(DECODE_TYPE_KEY)) {
                    ret = SimpleSp.of(LAST_PLAY_SONG_SP_NAME).getIntWithDefault(DECODE_TYPE_KEY, def);
                }
            }
        }

        return ret;
    }

    /**
     * 获取播放时，是否保存
     */
    public boolean isSaveWhenPlay() {
        boolean def = false;
        boolean ret = getBoolean(SAVE_WHEN_PLAY_KEY, def);
        // Only false triggers the fallback to the player file, as in isMediaProcessStart.
        if (!ret) {
            SharedPreferences prefs = SimpleSp.of(PLAYER_SP_NAME).getPreferences();
            if (prefs != null && prefs.contains(SAVE_WHEN_PLAY_KEY)) {
                ret = SimpleSp.of(PLAYER_SP_NAME).getBoolean(SAVE_WHEN_PLAY_KEY, false);
            }
        }
        return ret;
    }

    /**
     * 获取当前频道ID
     */
    public String getCurrentChId() {
        // An empty default, so a missing or empty value falls back to the main file.
        String ret = getString(CURRENT_CHID_KEY, "");
        if (TextUtils.isEmpty(ret)) {
            SharedPreferences prefs = SimpleSp.of(MAIN_SP_NAME).getPreferences();
            if (prefs != null && prefs.contains(CURRENT_CHID_KEY)) {
                ret = SimpleSp.of(MAIN_SP_NAME).getString(CURRENT_CHID_KEY);
            }
        }
        return ret;
    }

    /**
     * 获取上一次登录的QQ
     */
    public String getQqLastQq() {
        // Same empty-string fallback to the main file as getCurrentChId.
        String ret = getString(QQ_LAST_QQ_KEY, "");
        if (TextUtils.isEmpty(ret)) {
            SharedPreferences prefs = SimpleSp.of(MAIN_SP_NAME).getPreferences();
            if (prefs != null && prefs.contains(QQ_LAST_QQ_KEY)) {
                ret = SimpleSp.of(MAIN_SP_NAME).getString(QQ_LAST_QQ_KEY);
            }
        }
        return ret;
    }

    /**
     * 获取Mv解码开关
     */
    public String getMvDecodeOption(String def) {
        String ret = getString(MV_DECODE_OPTION_KEY, def);
        // Compared by equals, so a stored value that equals def also re-reads the main file.
        if (ret.equals(def)) {
            SharedPreferences defPrefs = SimpleSp.of(MAIN_SP_NAME).getPreferences();
            if (defPrefs != null && defPrefs.contains(MV_DECODE_OPTION_KEY)) {
                ret = SimpleSp.of(MAIN_SP_NAME).getStringWithDefault(MV_DECODE_OPTION_KEY, def);
            }
        }
        return ret;
    }

    /**
     * Same empty-string fallback to the main file as getCurrentChId.
     */
    public String getOrigId() {
        String def = "";
        String ret = getString(ORIG_ID_KEY, def);
        if (TextUtils.isEmpty(ret)) {
            SharedPreferences defPrefs = SimpleSp.of(MAIN_SP_NAME).getPreferences();
            if (defPrefs != null && defPrefs.contains(ORIG_ID_KEY)) {
                ret = SimpleSp.of(MAIN_SP_NAME).getString(ORIG_ID_KEY);
            }
        }
        return ret;
    }

    public long getLastPrivacyGrantTime() {
        long ret = getLong(LAST_PRIVACY_GRANT_TIME_KEY, 0L);
        // Zero counts as unset and is replaced by any value still stored in the player file.
        if (ret == 0) {
            SharedPreferences prefs = SimpleSp.of(PLAYER_SP_NAME).getPreferences();
            if (prefs != null && prefs.contains(LAST_PRIVACY_GRANT_TIME_KEY)) {
                ret = SimpleSp.of(PLAYER_SP_NAME).getLongWithDefault(LAST_PRIVACY_GRANT_TIME_KEY, 0L);
            }
        }
        return ret;
    }

    /**
     * Reads this file only, with an empty-string default and no fallback to an older file.
     */
    public String getLoginEncryptData() {
        return getString(LOGIN_ENCRYPT_DATA_KEY, "");
    }

    public String getLoginVipData() {
        return getString(LOGIN_VIP_DATA_KEY, "");
    }

    public String getLoginMusicId() {
        return getString(LOGIN_MUSIC_ID_KEY, "");
    }

    public int getLoginScanType() {
        // Defaults to 1 when never set or when the read fails.
        return getInt(LOGIN_SCAN_TYPE_KEY, 1);
    }

    public String getLoginScanApp() {
        return getString(LOGIN_SCAN_APP_KEY, "");
    }

    public int getLoginType() {
        // Defaults to UserLoginType.NONE, which is 0.
        return getInt(LOGIN_TYPE_KEY, CommonDefine.UserLoginType.NONE);
    }

    /**
     * Reads prefs directly, without the catching helper; when the file could not be opened it
     * reports true, and when the file is open but the key is absent it reports false.
     */
    public boolean isOpenP2p() {
        if (this.prefs != null) {
            return this.prefs.getBoolean(OPEN_P2P_KEY, false);
        }
        return true;
    }

    /**
     * Does nothing when the file could not be opened; otherwise the write is queued with apply.
     */
    public void setOpenP2p(boolean enable) {
        if (this.prefs != null) {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putBoolean(OPEN_P2P_KEY, enable);
            editor.apply();
        }
    }

    /**
     * isPost picks apply, which queues the write and returns at once, over commit, which writes
     * before returning; any exception, such as prefs being null, is logged and the value is not
     * stored.
     */
    public void putString(String key, String value, boolean isPost) {
        try {
            if (isPost) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(key, value);
                editor.apply();
                return;
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
            QLog.d(TAG, e);
        }
    }

    /**
     * Same apply-or-commit choice and exception handling as putString.
     */
    public void putInt(String key, int value, boolean isPost) {
        try {
            if (isPost) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(key, value);
                editor.apply();
                return;
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception e) {
            QLog.d(TAG, e);
        }
    }

    /**
     * Same apply-or-commit choice and exception handling as putString.
     */
    public void putBoolean(String key, boolean value, boolean isPost) {
        try {
            if (isPost) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(key, value);
                editor.apply();
                return;
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception e) {
            QLog.d(TAG, e);
        }
    }

    /**
     * Same apply-or-commit choice and exception handling as putString.
     */
    public final void putLong(String key, long value, boolean isPost) {
        try {
            if (isPost) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(key, value);
                editor.apply();
                return;
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            editor.commit();
        } catch (Exception e) {
            QLog.d(TAG, e);
        }
    }

    /**
     * Returns def both when the key is absent and when the read throws, for example because prefs
     * is null or the value was stored under another type.
     */
    public String getString(String key, String def) {
        try {
            return prefs.getString(key, def);
        } catch (Exception e) {
            QLog.d(TAG, e);
        }
        return def;
    }

    /**
     * Same fallback to def on absence or exception as getString.
     */
    public int getInt(String key, int def) {
        try {
            return prefs.getInt(key, def);
        } catch (Exception e) {
            QLog.d(TAG, e);
        }
        return def;
    }

    public boolean getBoolean(String key, boolean def) {
        try {
            return prefs.getBoolean(key, def);
        } catch (Exception e) {
            QLog.d(TAG, e);
        }
        return def;
    }

    /**
     * Same fallback to def on absence or exception as getString.
     */
    public long getLong(String key, long def) {
        try {
            return prefs.getLong(key, def);
        } catch (Exception e) {
            QLog.d(TAG, e);
        }
        return def;
    }
}
