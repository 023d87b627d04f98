/*
 * Keeps app settings and login values as key-value pairs in the Android SharedPreferences file
 * named "qqmusic", opened with MODE_MULTI_PROCESS. Callers get the single shared AppPreferences
 * through getInstance, which creates it and then loads the preferences handle from the application
 * context; every other method depends on that having happened first. Typed accessors pair a fixed
 * key constant with a default value and pass both to a few generic get and put helpers at the end
 * of the class. Reads fetch the preferences object from appContext again on each call, while
 * writes go through the cached prefs field and commit with apply.
 */
package com.tencent.qqmusicwatch.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqmusicwatch.MusicApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no setting values in its own fields; every value lives in the preferences file, so reading
 * after writing through any accessor goes back to that one store.
 */
public class AppPreferences {
    /**
     * Public key names, usable by other code through the public helpers getString,
     * getStringOrDefault, getInt, putString, putLong and putBoolean; changing one of these strings
     * leaves data saved under the old key unreachable.
     */
    public static final String MUSIC_SYSTEM = "music_system";
    public static final String MUSIC_SELF = "music_self";
    public static final String MVPLAYER_CHANNEL_ID_KEY = "MVPLAYER_CHANNEL_ID";
    public static final String MVPLAYER_MV_ID_KEY = "MVPLAYER_MV_ID";
    public static final String MVPLAYER_PLAY_MODE_NEW_KEY = "MVPLAYER_PLAY_MODE_NEW";
    public static final String PATCH_RESULT = "KEY_PATCH_RESULT";
    public static final String PATCH_RETRY_TIMES = "KEY_PATCH_RETRY_TIMES";
    public static final String WNS_WID_KEY = "WNS_WID";
    public static final String WX_OPEN_ID = "wxopenid";
    public static final String WX_UNION_ID = "wxunionid";
    public static final String WX_REFRESH_TOKEN = "wxrefresh_token";
    public static final String MUSIC_KEY = "music_key";
    public static final String MUSIC_ID = "musicid";
    public static final String LOGIN_TYPE = "login_type";
    public static final String IS_GREY = "is_grey";
    public static final String SONY_USER_AGREEMENT = "sony_user_agreement";
    public static final String WNS_WID_REGISTERED = "wns_wid_registered";
    public static final String RACE_SPEED = "race_speed";
    public static final String TIMESTAMP = "timestamp";
    public static final String ALLOCATE_CONFIG = "allocate_config";
    public static final String NEED_SHOW_HQ_QUALITY = "need_show_hq_quality";
    public static final String MV_GUIDE_TIMES = "KEY_MV_GUIDE_TIMES";
    public static final String MV_MAIN_GUIDE = "KEY_MV_MAIN_GUIDE";
    public static final String PLAYER_ACTIVITY_ENTRY_COUNT = "player_activity_entry_count";
    public static final String KANKAN_PLAY_MODE = "KEY_KANKAN_PLAY_MODE";
    public static final String IS_CRASH = "is_crash";
    public static final String LAST_PAGE_BEFORE_EXIT = "KEY_LAST_PAGE_BEFORE_EXIT";
    public static final String LAST_RADIO_ID = "lase_radio_id";
    public static final String MV_SQUARE = "KEY_MV_SQUARE";
    public static final String CHANNEL = "KEY_CHANNEL";
    public static final String LAST_REPORT_QUA = "KEY_LAST_REPORT_QUA";
    public static final String LAST_SHOW_SWITCH_SONG_TIP = "KEY_LAST_SHOW_SWITCH_SONG_TIP";
    public static final String SUBSCRIPTIONS = "subscriptions";
    public static final String SUBSCRIBED_SONG_OPERATE_INFO_PREFIX = "subscribed_songoperateinfp_";
    public static final String CRASH_MESSAGE = "crash_message";
    public static final String CRASH_VERSION = "crash_version";

    private static final String PREFERENCES_NAME = "TvPreferences";
    /**
     * File name passed to getSharedPreferences both when caching prefs and in every read helper,
     * so reads and writes use the same store.
     */
    private static final String SHARED_PREFS_NAME = "qqmusic";
    /**
     * Private keys, reachable from outside only by passing the same literal to the public generic
     * helpers.
     */
    private static final String LAST_LOGIN_QQ = "lastloginqq";
    private static final String ORIG_CHID = "origchid";
    private static final String CURRENT_CHID = "currentchid";
    private static final String OPEN_UDID = "openudid2";
    private static final String UUID_KEY = "uuid";
    private static final String UID_KEY = "uid";
    private static final String KEY_281_OK = "281OK";
    private static final String KEY_203_OK = "203OK";
    private static final String SOS_OK = "SOSOOK";
    private static final String AUTO_DDD = "autoddd";
    private static final String COPY_LIMIT_MSG = "copylimitmsg";
    private static final String FORCE_LOGOUT = "QQFORCELOGOUT";
    private static final String LAST_PLAY_NUM = "lastplaynum";
    public static final String MUSIC_AUTO = "music_auto";
    private static final String RECENT_SINGER_NAME = "KEY_RECENT_SINGER_NAME";
    private static final String RECENT_SINGER_PIC = "KEY_RECENT_SINGER_PIC";
    private static final String LAST_RECENT_SINGER_ID = "KEY_LAST_RECENT_SINGER_ID";
    private static final String LAST_RECENT_SINGER_NAME = "KEY_LAST_RECENT_SINGER_NAME";
    private static final String LAST_RECENT_SINGER_PIC = "KEY_LAST_RECENT_SINGER_PIC";
    private static final String IS_HAVE_MV = "KEY_IS_HAVE_MV";
    private static final String IS_UPDATE = "KEY_IS_UPDATE";
    private static final String PLAY_BACKGROUND = "KEY_PLAYBACKGROUND";
    private static final String PLAY_MV_FIRST = "KEY_PLAYMVFIRST";
    private static final String PLAY_ACTIVITY_USER_GUIDE = "KEY_PLAYACTIVITY_USER_GUIDE";
    private static final String MAIN_DESK_USER_GUIDE = "KEY_MAINDESK_USER_GUIDE";
    private static final String PLAY_ACTIVITY_USER_GUIDE_2 = "KEY_PLAYACTIVITY_USER_GUIDE";
    private static final String ACCOUNT_UPDATE_GUIDE = "KEY_ACCOUNT_UPDATE_GUIDE";
    private static final String PLAY_ACTIVITY_SOUND_EFFECT_GUIDE = "KEY_PLAYACTIVITY_SOUND_EFFECT_GUIDE";
    private static final String PLAY_ACTIVITY_BG_LIST = "KEY_PLAYACTIVITY_BG_LIST";
    private static final String SHOW_SET_PLAY_QUALITY_DIALOG = "KEY_SHOW_SET_PLAYQUALITY_DIALOG";
    private static final String HAD_SET_PLAY_QUALITY = "KEY_HAD_SET_PLAYQUALITY";
    private static final String MV_DECODE_OPTION = "KEY_MV_DECODE_OPTION";
    private static final String OPEN_WNS = "KEY_OPEN_WNS";
    private static final String MUSIC_DECODE_OPTION = "KEY_MUSIC_DECODE_OPTION";
    private static final String AUTO_OPEN_PLAYER = "KEY_AUTO_OPEN_PLAYER";
    private static final String OPEN_TRANSLATION = "KEY_OPEN_TRANSLATION";
    private static final String MAIN_DESK_GUIDE_APP_VERSION = "main_desk_guide_app_version";
    private static final String PLAY_APP_VERSION = "play_app_version";
    private static final String CLOUD_FOLDER_ALERT_APP_VERSION = "cloud_folder_alert_app_version";
    private static final String RADIO_LOAD_APP_VERSION = "radio_load_app_version";
    private static final String LAST_PLAY_SECOND = "lastplaysecond";
    private static final String LAST_PLVZ_LAY_NUM = "lastplvzlaynum";
    private static final String DESKTOP_LYRIC_X = "desktoplyricX";
    private static final String DESKTOP_LYRIC_Y = "desktoplyricY";
    private static final String USER_SPACE_SEND_TIME = "userspacesendtime";
    private static final String RECENTLY_PLAYLIST_SONGS_NUM = "KEY_RECENTLY_PLAYLIST_SONGS_NUM";
    private static final String CODE_TYPE = "codeType";
    private static final String VIP_OVER_TIME_TIP_INDEX = "VipOverTimeTipIndex";
    private static final String VIP_ADVERTISEMENT_LOGIN = "VipAdvertisementLogin";
    private static final String VIP_ADVERTISEMENT_SESSION = "VipAdvertisementSession";
    private static final String LAST_CLICK_OVER_TIME_TIP_KEY = "LastClickOverTimeTipKey";
    private static final String LAST_CLICK_OVER_ADVERT = "LastClickOverAdvert";
    private static final String IP_FORBIDDEN_RECOMMEND_TITLE = "KEY_IP_FORBIDDEN_RECOMMEND_TITLE";
    private static final String IP_FORBIDDEN_RECOMMEND_URL = "KEY_IP_FORBIDDEN_RECOMMEND_URL";
    private static final String COLLECT_STACK = "collect_stack";
    private static final String MONITOR_THREAD = "monitor_thread";
    private static final String MONITOR_LOOP_TIME = "monitor_loop_time";
    private static final String MONITOR_LAG_TIMES = "monitor_lag_times";
    private static final String MONITOR_MONITOR_TIMES = "monitor_monitor_times";
    private static final String MONITOR_TIME_OUT_TIME = "monitor_time_out_time";
    private static final String MONITOR_LOOP_TOTAL_TIME = "monitor_loop_total_time";
    private static final String FORD_APPLINK_SDK_MD5_KEY = "FORD_APPLINK_SDK_MD5";
    private static final String RECENT_RADIO_ID = "KEY_RECENT_RADIO_ID";
    private static final String RECENT_RADIO_NAME = "KEY_RECENT_RADIO_NAME";
    private static final String RECENT_RADIO_PIC = "KEY_RECENT_RADIO_PIC";
    private static final String RECENT_SINGER_ID = "KEY_RECENT_SINGER_ID";
    private static final String RANK_LOAD_APP_VERSION = "rank_load_app_version";
    private static final String PLAY_TIPS_SHOW_TIMES = "play_tips_show_times";
    private static final String MV_TIPS_SHOW_TIMES = "mv_tips_show_times";
    /**
     * volatile so that a thread which sees INSTANCE non-null outside the lock in getInstance also
     * sees the object fully constructed.
     */
    private static volatile AppPreferences INSTANCE = null;
    /**
     * Handle used by every put helper; null until initPreferences runs.
     */
    private SharedPreferences prefs;
    /**
     * Set in initPreferences; the read helpers call getSharedPreferences on it each time rather
     * than using prefs.
     */
    private Context appContext;

    /**
     * Private and empty: instances come only from getInstance, which also does the preferences
     * setup this constructor skips.
     */
    private AppPreferences() {
    }

    /**
     * Double-checked locking creates the instance only once. Callers must go through here before
     * any get or put, because the put helpers dereference prefs and the read helpers dereference
     * appContext.
     */
    public static AppPreferences getInstance() {
        if (INSTANCE == null) {
            synchronized (AppPreferences.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppPreferences();
                }
            }
        }
        // Runs on every call, outside the lock, not only when the instance is created. If an
        // earlier setup threw before prefs was assigned, the next call tries it again.
        if (INSTANCE.prefs == null) {
            INSTANCE.initPreferences();
        }
        return INSTANCE;
    }

    private void initPreferences() {
        // If MusicApplication.get() returns null, the next line throws NullPointerException and
        // prefs stays null, so the following getInstance call retries the setup.
        appContext = MusicApplication.get();
        prefs = appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    // Stores the given forced-logout flag.
    public final void setForceLogout(boolean isForceLogout) {
        putBoolean(FORCE_LOGOUT, isForceLogout);
    }

    public final boolean isForceLogout() {
        // The default is true, so the flag reads as set until some value is stored. Within this
        // class the only write is setForceLogout. After it has run once, this returns its value.
        return getBooleanOrDefault(FORCE_LOGOUT, true);
    }

    private void setLastLoginQq(String qq) {
        putString(LAST_LOGIN_QQ, qq);
    }

    private String getLastLoginQq() {
        return getStringOrDefault(LAST_LOGIN_QQ, "");
    }

    private String getUid() {
        // Unlike most string getters here, the fallback is the literal "UnknownUserId" rather than
        // an empty string.
        return getStringOrDefault(UID_KEY, "UnknownUserId");
    }

    private void setUid(String uid) {
        putString(UID_KEY, uid);
    }

    private void setAllocateConfig(String allocateConfig) {
        putString(ALLOCATE_CONFIG, allocateConfig);
    }

    public final void setOrigChid(String chid) {
        putString(ORIG_CHID, chid);
    }

    public final String getOrigChid() {
        return getStringOrDefault(ORIG_CHID, "");
    }

    public final void setCurrentChid(String chid) {
        putString(CURRENT_CHID, chid);
    }

    public final String getCurrentChid() {
        return getStringOrDefault(CURRENT_CHID, "");
    }

    private void setCopyLimitMsg(String msg) {
        putString(COPY_LIMIT_MSG, msg);
    }

    private String getCopyLimitMsg() {
        return getStringOrDefault(COPY_LIMIT_MSG, "");
    }

    private void setLastPlayNum(int num) {
        putInt(LAST_PLAY_NUM, num);
    }

    /**
     * Falls back to 0; the overload below lets the caller choose the fallback for the same key.
     */
    private int getLastPlayNum() {
        return getInt(LAST_PLAY_NUM, 0);
    }

    /**
     * Example: getLastPlayNum(-1) returns -1 when nothing is stored, which lets a caller tell an
     * unset value apart from a saved 0.
     */
    private int getLastPlayNum(int defaultNum) {
        return getInt(LAST_PLAY_NUM, defaultNum);
    }

    private void setLastPlaySecond(int second) {
        putInt(LAST_PLAY_SECOND, second);
    }

    private int getLastPlaySecond() {
        // Falls back to 10, not 0, when nothing is stored.
        return getInt(LAST_PLAY_SECOND, 10);
    }

    private void setLastPlvzLayNum(int lastPlvzLayNum) {
        putInt(LAST_PLVZ_LAY_NUM, lastPlvzLayNum);
    }

    private int getLastPlvzLayNum() {
        return getInt(LAST_PLVZ_LAY_NUM, 0);
    }

    private void setRecentlyPlaylistSongsNum(int songsNum) {
        putInt(RECENTLY_PLAYLIST_SONGS_NUM, songsNum);
    }

    private int getRecentlyPlaylistSongsNum() {
        return getInt(RECENTLY_PLAYLIST_SONGS_NUM, 0);
    }

    public final String getWxOpenId() {
        return getStringOrDefault(WX_OPEN_ID, "");
    }

    private void setWxOpenId(String wxOpenId) {
        putString(WX_OPEN_ID, wxOpenId);
    }

    private String getWxUnionId() {
        return getStringOrDefault(WX_UNION_ID, "");
    }

    private void setWxUnionId(String wxUnionId) {
        putString(WX_UNION_ID, wxUnionId);
    }

    private void setWxRefreshToken(String wxRefreshToken) {
        putString(WX_REFRESH_TOKEN, wxRefreshToken);
    }

    public final String getWxRefreshToken() {
        return getStringOrDefault(WX_REFRESH_TOKEN, "");
    }

    public final String getMusicKey() {
        return getStringOrDefault(MUSIC_KEY, "");
    }

    private void setMusicKey(String musicKey) {
        putString(MUSIC_KEY, musicKey);
    }

    public final String getMusicId() {
        return getStringOrDefault(MUSIC_ID, "");
    }

    private void setMusicId(String musicId) {
        putString(MUSIC_ID, musicId);
    }

    public final int getLoginType() {
        // Falls back to 1, not 0, when nothing is stored, so a fresh store reads as login type 1.
        return getInt(LOGIN_TYPE, 1);
    }

    private void setLoginType(int loginType) {
        putInt(LOGIN_TYPE, loginType);
    }

    private String getOpenUdid() {
        return getStringOrDefault(OPEN_UDID, "");
    }

    private void setOpenUdid(String openUdid) {
        putString(OPEN_UDID, openUdid);
    }

    public final String getUuid() {
        return getStringOrDefault(UUID_KEY, "");
    }

    public final void setUuid(String uuid) {
        putString(UUID_KEY, uuid);
    }

    private void setMainDeskGuideAppVersion(int appVersion) {
        // Stores an app version number per feature; each matching getter returns 0 until it is
        // set, which is below any positive version number.
        putInt(MAIN_DESK_GUIDE_APP_VERSION, appVersion);
    }

    private int getMainDeskGuideAppVersion() {
        return getInt(MAIN_DESK_GUIDE_APP_VERSION, 0);
    }

    private void setPlayAppVersion(int appVersion) {
        putInt(PLAY_APP_VERSION, appVersion);
    }

    private int getPlayAppVersion() {
        return getInt(PLAY_APP_VERSION, 0);
    }

    private void setCloudFolderAlertAppVersion(int appVersion) {
        putInt(CLOUD_FOLDER_ALERT_APP_VERSION, appVersion);
    }

    private int getCloudFolderAlertAppVersion() {
        return getInt(CLOUD_FOLDER_ALERT_APP_VERSION, 0);
    }

    private void setRadioLoadAppVersion(int appVersion) {
        putInt(RADIO_LOAD_APP_VERSION, appVersion);
    }

    private int getRadioLoadAppVersion() {
        return getInt(RADIO_LOAD_APP_VERSION, 0);
    }

    private void setRankLoadAppVersion(int appVersion) {
        putInt(RANK_LOAD_APP_VERSION, appVersion);
    }

    private int getRankLoadAppVersion() {
        return getInt(RANK_LOAD_APP_VERSION, 0);
    }

    private void setPlayTipsShowTimes(int times) {
        putInt(PLAY_TIPS_SHOW_TIMES, times);
    }

    private int getPlayTipsShowTimes() {
        return getInt(PLAY_TIPS_SHOW_TIMES, 0);
    }

    private void setMvTipsShowTimes(int times) {
        putInt(MV_TIPS_SHOW_TIMES, times);
    }

    private int getMvTipsShowTimes() {
        return getInt(MV_TIPS_SHOW_TIMES, 0);
    }

    private void setIsGrey(boolean isGrey) {
        putBoolean(IS_GREY, isGrey);
    }

    private boolean isGrey() {
        // Reads true until a false value is stored through setIsGrey.
        return getBooleanOrDefault(IS_GREY, true);
    }

    private void setSonyUserAgreement(boolean userAgreement) {
        putBoolean(SONY_USER_AGREEMENT, userAgreement);
    }

    private boolean isSonyUserAgreement() {
        // Reads true until setSonyUserAgreement stores false.
        return getBooleanOrDefault(SONY_USER_AGREEMENT, true);
    }

    private void setWnsWidRegistered(boolean wnsWidRegistered) {
        putBoolean(WNS_WID_REGISTERED, wnsWidRegistered);
    }

    private boolean isWnsWidRegistered() {
        return getBooleanOrDefault(WNS_WID_REGISTERED, false);
    }

    private int getRaceSpeed() {
        // Falls back to 800 when nothing is stored.
        return getInt(RACE_SPEED, 800);
    }

    private void setRaceSpeed(int raceSpeed) {
        putInt(RACE_SPEED, raceSpeed);
    }

    private String getTimestamp() {
        // Kept as a String; when unset it reads as the text "0", which Long.parseLong or
        // Integer.parseInt accepts, unlike an empty string.
        return getStringOrDefault(TIMESTAMP, "0");
    }

    private void setTimestamp(String timestamp) {
        putString(TIMESTAMP, timestamp);
    }

    private String getAllocateConfig() {
        return getStringOrDefault(ALLOCATE_CONFIG, "");
    }

    private void setNeedShowHqQuality(boolean isNeed) {
        putBoolean(NEED_SHOW_HQ_QUALITY, isNeed);
    }

    private boolean isNeedShowHqQuality() {
        // Reads true until setNeedShowHqQuality stores false.
        return getBooleanOrDefault(NEED_SHOW_HQ_QUALITY, true);
    }

    // Counts player entries up to 4; true only on the third entry.
    private boolean incrementAndCheckPlayerActivityEntryCount() {
        // Example: stored 2 becomes 3, is saved, and the method returns true; stored 3 becomes 4
        // and returns false; stored 4 is neither changed nor saved and keeps returning false until
        // resetPlayerActivityEntryCount runs.
        int playerActivityEntryCount = getInt(PLAYER_ACTIVITY_ENTRY_COUNT, 0);
        if (playerActivityEntryCount < 4) {
            playerActivityEntryCount++;
            putInt(PLAYER_ACTIVITY_ENTRY_COUNT, playerActivityEntryCount);
        }
        // The comparison uses the value after the increment, so it matches what was just written.
        return playerActivityEntryCount == 3;

    }

    /**
     * Writing 0 restarts the count, so the third entry after a reset returns true again.
     */
    private void resetPlayerActivityEntryCount() {
        putInt(PLAYER_ACTIVITY_ENTRY_COUNT, 0);
    }

    private void setCrashMessage(String message) {
        putString(CRASH_MESSAGE, message);
    }

    private void setMvGuideTimes(int mvGuideTimes) {
        putInt(MV_GUIDE_TIMES, mvGuideTimes);
    }

    private int getMvGuideTimes() {
        return getInt(MV_GUIDE_TIMES, 0);
    }

    private void setMvMainGuide(boolean mvMainGuide) {
        putBoolean(MV_MAIN_GUIDE, mvMainGuide);
    }

    private boolean isMvMainGuide() {
        return getBooleanOrDefault(MV_MAIN_GUIDE, false);
    }

    private void setIsCrash(boolean isCrash) {
        putBoolean(IS_CRASH, isCrash);
    }

    private boolean isCrash() {
        return getBooleanOrDefault(IS_CRASH, false);
    }

    private String getCrashMessage() {
        return getStringOrDefault(CRASH_MESSAGE, "");
    }

    private void setCrashVersion(int appVersion) {
        putInt(CRASH_VERSION, appVersion);
    }

    private int getCrashVersion() {
        return getInt(CRASH_VERSION, 0);
    }

    private void setLastPageBeforeExit(int lastPageBeforeExit) {
        putInt(LAST_PAGE_BEFORE_EXIT, lastPageBeforeExit);
    }

    private int getLastPageBeforeExit() {
        return getInt(LAST_PAGE_BEFORE_EXIT, 0);
    }

    private void setChannel(boolean channel) {
        putBoolean(CHANNEL, channel);
    }

    private boolean isChannel() {
        return getBooleanOrDefault(CHANNEL, false);
    }

    private void setLastReportQua(long qua) {
        putLong(LAST_REPORT_QUA, qua);
    }

    private long getLastReportQua() {
        return getLong(LAST_REPORT_QUA, 0L);
    }

    private void setRecentRadioId(long radioId) {
        putLong(RECENT_RADIO_ID, radioId);
    }

    private long getRecentRadioId() {
        return getLong(RECENT_RADIO_ID, 0L);
    }

    private void setRecentRadioName(String radioName) {
        putString(RECENT_RADIO_NAME, radioName);
    }

    private String getRecentRadioName() {
        return getStringOrDefault(RECENT_RADIO_NAME, "");
    }

    private void setRecentRadioPic(String radioPic) {
        putString(RECENT_RADIO_PIC, radioPic);
    }

    private String getRecentRadioPic() {
        return getStringOrDefault(RECENT_RADIO_PIC, "");
    }

    /**
     * RECENT_SINGER_* and LAST_RECENT_SINGER_* are two separate sets of keys; no method here
     * copies one set into the other.
     */
    private void setRecentSingerId(long singerId) {
        putLong(RECENT_SINGER_ID, singerId);
    }

    private long getRecentSingerId() {
        return getLong(RECENT_SINGER_ID, 0);
    }

    private void setRecentSingerName(String singerName) {
        putString(RECENT_SINGER_NAME, singerName);
    }

    private String getRecentSingerName() {
        return getStringOrDefault(RECENT_SINGER_NAME, "");
    }

    private void setRecentSingerPic(String singerPic) {
        putString(RECENT_SINGER_PIC, singerPic);
    }

    private String getRecentSingerPic() {
        return getStringOrDefault(RECENT_SINGER_PIC, "");
    }

    private void setLastRecentSingerId(long singerId) {
        putLong(LAST_RECENT_SINGER_ID, singerId);
    }

    private long getLastRecentSingerId() {
        return getLong(LAST_RECENT_SINGER_ID, 0);
    }

    private void setLastRecentSingerName(String singerName) {
        putString(LAST_RECENT_SINGER_NAME, singerName);
    }

    private String getLastRecentSingerName() {
        return getStringOrDefault(LAST_RECENT_SINGER_NAME, "");
    }

    private void setLastRecentSingerPic(String singerPic) {
        putString(LAST_RECENT_SINGER_PIC, singerPic);
    }

    private String getLastRecentSingerPic() {
        return getStringOrDefault(LAST_RECENT_SINGER_PIC, "");
    }

    private void setKey281Ok(boolean isOk) {
        putBoolean(KEY_281_OK, isOk);
    }

    private boolean isKey281Ok() {
        return getBooleanOrDefault(KEY_281_OK, false);
    }

    private void setKey203Ok(boolean isOk) {
        putBoolean(KEY_203_OK, isOk);
    }

    private boolean isKey203Ok() {
        return getBooleanOrDefault(KEY_203_OK, false);
    }

    private void setSosOk(boolean isSosOk) {
        putBoolean(SOS_OK, isSosOk);
    }

    private boolean isSosOk() {
        return getBooleanOrDefault(SOS_OK, false);
    }

    private void setAutoDdd(boolean isAutoDdd) {
        putBoolean(AUTO_DDD, isAutoDdd);
    }

    private boolean isAutoDdd() {
        return getBooleanOrDefault(AUTO_DDD, false);
    }

    private void setCodeType(int type) {
        putInt(CODE_TYPE, type);
    }

    /**
     * These three give fixed fallbacks (0, false, 0L) for callers that have a key string but no
     * default of their own.
     */
    private int getIntByKey(String key) {
        return getInt(key, 0);
    }

    private boolean getBooleanByKey(String key) {
        return getBooleanOrDefault(key, false);
    }

    private long getLongByKey(String key) {
        return getLong(key, 0L);
    }

    // The count is stored under key, the items under key + index.
    private List<String> getStringList(String key) {
        // Example: with key "k" holding count 2, it reads "k0" and "k1". An unset count, 0 or a
        // negative count gives an empty list, and a missing item becomes "" in its slot, so a
        // positive count always equals the list length.
        List<String> list = new ArrayList<>();
        int count = getInt(key, 0);
        for (int index = 0; index < count; index++) {
            list.add(getStringOrDefault(key + index, ""));
        }
        return list;
    }

    private int getNotPromptUnloadOmgMusic() {
        // Reads 0 until setNotPromptUnloadOmgMusic runs; no method in this class sets it back to
        // 0.
        return getInt("not_prompt_unload_omg_music", 0);
    }

    private void setNotPromptUnloadOmgMusic() {
        // Has no parameter and always writes 1, so this method can only turn the flag on.
        putInt("not_prompt_unload_omg_music", 1);
    }

    private void setIsHaveMv(boolean isHaveMv) {
        putBoolean(IS_HAVE_MV, isHaveMv);
    }

    private boolean isHaveMv() {
        return getBooleanOrDefault(IS_HAVE_MV, false);
    }

    private void setIsUpdate(boolean isUpdate) {
        putBoolean(IS_UPDATE, isUpdate);
    }

    private boolean isUpdate() {
        return getBooleanOrDefault(IS_UPDATE, false);
    }

    private void setPlayBackground(int playBackground) {
        putInt(PLAY_BACKGROUND, playBackground);
    }

    private void setPlayMvFirst(boolean isPlayMvFirst) {
        putBoolean(PLAY_MV_FIRST, isPlayMvFirst);
    }

    private void setAccountUpdateGuide(boolean isShow) {
        putBoolean(ACCOUNT_UPDATE_GUIDE, isShow);
    }

    private boolean isAccountUpdateGuide() {
        // Reads true until setAccountUpdateGuide stores false.
        return getBooleanOrDefault(ACCOUNT_UPDATE_GUIDE, true);
    }

    private void setPlayActivitySoundEffectGuide(boolean isShow) {
        putBoolean(PLAY_ACTIVITY_SOUND_EFFECT_GUIDE, isShow);
    }

    private boolean isPlayActivitySoundEffectGuide() {
        // Reads true until setPlayActivitySoundEffectGuide stores false.
        return getBooleanOrDefault(PLAY_ACTIVITY_SOUND_EFFECT_GUIDE, true);
    }

    private void setShowSetPlayQualityDialog(boolean isShow) {
        putBoolean(SHOW_SET_PLAY_QUALITY_DIALOG, isShow);
    }

    private boolean isShowSetPlayQualityDialog() {
        // Reads true until setShowSetPlayQualityDialog stores false.
        return getBooleanOrDefault(SHOW_SET_PLAY_QUALITY_DIALOG, true);
    }

    private void setHadSetPlayQuality(boolean isHad) {
        putBoolean(HAD_SET_PLAY_QUALITY, isHad);
    }

    private boolean isHadSetPlayQuality() {
        return getBooleanOrDefault(HAD_SET_PLAY_QUALITY, false);
    }

    private void setMusicDecodeOption(String musicDecodeOption) {
        putString(MUSIC_DECODE_OPTION, musicDecodeOption);
    }

    private void setMvDecodeOption(String mvDecodeOption) {
        putString(MV_DECODE_OPTION, mvDecodeOption);
    }

    private void setOpenWns(boolean isOpenWns) {
        putBoolean(OPEN_WNS, isOpenWns);
    }

    private boolean isOpenWns() {
        // Reads true until setOpenWns stores false.
        return getBooleanOrDefault(OPEN_WNS, true);
    }

    private void setAutoOpenPlayer(int autoOpenPlayer) {
        putInt(AUTO_OPEN_PLAYER, autoOpenPlayer);
    }

    private void setOpenTranslation(int openTranslation) {
        putInt(OPEN_TRANSLATION, openTranslation);
    }

    public final void setWnsWid(long wnsWid) {
        putLong(WNS_WID_KEY, wnsWid);
    }

    private long getWnsWid() {
        return getLong(WNS_WID_KEY, 0);
    }

    private void setMvPlayerChannelId(int channelId) {
        putInt(MVPLAYER_CHANNEL_ID_KEY, channelId);
    }

    private int getMvPlayerChannelId() {
        return getInt(MVPLAYER_CHANNEL_ID_KEY, 0);
    }

    private void setMvPlayerMvId(long mvId) {
        putLong(MVPLAYER_MV_ID_KEY, mvId);
    }

    private long getMvPlayerMvId() {
        return getLong(MVPLAYER_MV_ID_KEY, 0);
    }

    private void setMvPlayerPlayModeNew(int mvPlayerPlayModeNew) {
        putInt(MVPLAYER_PLAY_MODE_NEW_KEY, mvPlayerPlayModeNew);
    }

    /**
     * Fetches the "qqmusic" preferences again on each read instead of using prefs. If the key
     * holds a value of another type, the SharedPreferences getter throws ClassCastException rather
     * than returning the default.
     */
    public final int getInt(String key, int defaultValue) {
        return appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_MULTI_PROCESS).getInt(key, defaultValue);
    }

    // Always falls back to 0, whatever default is passed.
    private long getLong(String key, long defaultValue) {
        return appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_MULTI_PROCESS).getLong(key, 0);
    }

    private void setLastRadioId(long lastRadioId) {
        putLong(LAST_RADIO_ID, lastRadioId);
    }

    private long getLastRadioId() {
        return getLong(LAST_RADIO_ID, 0);
    }

    private String getMvSquare() {
        return getStringOrDefault(MV_SQUARE, "");
    }

    private void setLastShowSwitchSongTip(long lastShowSwitchSongTip) {
        putLong(LAST_SHOW_SWITCH_SONG_TIP, lastShowSwitchSongTip);
    }

    private long getLastShowSwitchSongTip() {
        return getLong(LAST_SHOW_SWITCH_SONG_TIP, 0);
    }

    private void setVipOverTimeTipIndex(long vipOverTimeTipIndex) {
        putLong(VIP_OVER_TIME_TIP_INDEX, vipOverTimeTipIndex);
    }

    private long getVipOverTimeTipIndex() {
        return getLong(VIP_OVER_TIME_TIP_INDEX, 0);
    }

    private void setVipAdvertisementLogin(String vipAdvertisementLogin) {
        putString(VIP_ADVERTISEMENT_LOGIN, vipAdvertisementLogin);
    }

    private String getVipAdvertisementLogin() {
        return getStringOrDefault(VIP_ADVERTISEMENT_LOGIN, "");
    }

    private void setVipAdvertisementSession(String vipAdvertisementSession) {
        putString(VIP_ADVERTISEMENT_SESSION, vipAdvertisementSession);
    }

    private String getVipAdvertisementSession() {
        return getStringOrDefault(VIP_ADVERTISEMENT_SESSION, "");
    }

    private void setLastClickOverTimeTipKey(long playListId) {
        putLong(LAST_CLICK_OVER_TIME_TIP_KEY, playListId);
    }

    private long getLastClickOverTimeTipKey() {
        return getLong(LAST_CLICK_OVER_TIME_TIP_KEY, 0);
    }

    private void setIpForbiddenRecommendTitle(String title) {
        putString(IP_FORBIDDEN_RECOMMEND_TITLE, title);
    }

    private String getIpForbiddenRecommendTitle() {
        return getStringOrDefault(IP_FORBIDDEN_RECOMMEND_TITLE, "");
    }

    private void setIpForbiddenRecommendUrl(String url) {
        putString(IP_FORBIDDEN_RECOMMEND_URL, url);
    }

    private String getIpForbiddenRecommendUrl() {
        return getStringOrDefault(IP_FORBIDDEN_RECOMMEND_URL, "");
    }

    private void setCollectStack(boolean isCollectStack) {
        putBoolean(COLLECT_STACK, isCollectStack);
    }

    private boolean isCollectStack() {
        return getBooleanOrDefault(COLLECT_STACK, false);
    }

    private void setMonitorThread(boolean isMonitorThread) {
        putBoolean(MONITOR_THREAD, isMonitorThread);
    }

    private boolean isMonitorThread() {
        return getBooleanOrDefault(MONITOR_THREAD, false);
    }

    private void setMonitorLoopTime(int monitorLoopTime) {
        putInt(MONITOR_LOOP_TIME, monitorLoopTime);
    }

    private int getMonitorLoopTime() {
        // Falls back to 500 when nothing is stored.
        return getInt(MONITOR_LOOP_TIME, 500);
    }

    private void setFordApplinkSdkMd5(String md5) {
        putString(FORD_APPLINK_SDK_MD5_KEY, md5);
    }

    private String getFordApplinkSdkMd5() {
        // Unlike the other string getters, the fallback is a fixed non-empty literal, so an unset
        // key never reads as empty here.
        return getStringOrDefault(FORD_APPLINK_SDK_MD5_KEY, "c880e129518fe8e9db3e7fb266fb6d04");
    }

    public final String getString(String key) {
        // Shorthand for getStringOrDefault with an empty fallback, so a missing key and a stored
        // empty string look the same to the caller.
        return getStringOrDefault(key, "");
    }

    public final void putLong(String key, long value) {
        // Each put opens its own editor and applies one key. apply updates the in-memory values at
        // once and writes to disk in the background without returning a result, so a failed write
        // is not reported to the caller.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public final String getStringOrDefault(String key, String defaultValue) {
        // Same fresh fetch as getInt; a key stored as another type throws ClassCastException
        // instead of returning defaultValue.
        return appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_MULTI_PROCESS).getString(key, defaultValue);
    }

    private void putInt(String key, int value) {
        // Same single-key editor and apply pattern as putLong.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public final void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        // Storing null removes the key, so later reads return their default again.
        editor.putString(key, value);
        editor.apply();
    }

    public final void putBoolean(String key, boolean value) {
        // Same single-key editor and apply pattern as putLong; the value becomes visible to the
        // next read in this process right away.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public final boolean getBooleanOrDefault(String key, boolean defaultValue) {
        // Reads through appContext while the writes above go through prefs; both use the same
        // "qqmusic" file name and mode, so they refer to one store.
        return appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_MULTI_PROCESS).getBoolean(key, defaultValue);
    }
}
