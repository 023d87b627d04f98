/*
 * Collects string key constants so that every place storing or reading a value spells its key
 * identically. Each constant is only a key: the type and format of the value behind it are set
 * wherever the key is used. Most values carry a KEY_ prefix, but ANDROID_ID, APP_FOREGROUND,
 * OSTAR_Q36_VALUE and PLAYER_PROCESS_PROVIDER_INIT do not. A key's text therefore cannot be
 * derived from its constant name by a fixed rule.
 */
package com.tencent.qqmusic.qplayer.baselib.util.sp;

import org.jetbrains.annotations.NotNull;

public final class SpKeyConfig {
    /**
     * Keys are matched by exact text, so changing a value here makes lookups under the new text
     * miss entries written under the old one.
     */
    @NotNull
    public static final String ANDROID_ID_KEY = "ANDROID_ID";
    @NotNull
    public static final String APP_FOREGROUND_KEY = "APP_FOREGROUND";
    @NotNull
    public static final String ENABLE_RESTORE_LAST_PLAYLIST_KEY = "KEY_ENABLE_RESTORE_LAST_PLAYLIST";
    @NotNull
    public static final String ENABLE_WNS_LOG_KEY = "KEY_ENABLE_WNS_LOG";
    @NotNull
    public static final String HAS_CLEAR_WID_KEY = "KEY_HAS_CLEAR_WID";

    /**
     * The instance holds no state; every key is a static constant and can be read without it.
     */
    @NotNull
    public static final SpKeyConfig INSTANCE = new SpKeyConfig();
    @NotNull
    public static final String IMSI_KEY = "KEY_IMSI";
    @NotNull
    public static final String LAST_APP_USAGE_DURATION_KEY = "KEY_LAST_APP_USAGE_DURATION";
    @NotNull
    public static final String LAST_REPORT_TRAFFIC_TIME_KEY = "KEY_LAST_REPORT_TRAFFIC_TIME";
    @NotNull
    public static final String LAST_SAVE_TRY_VOICE_DAY_KEY = "KEY_LAST_SAVE_TRY_VOICE_DAY";
    @NotNull
    public static final String LIMIT_LAST_PLAYLIST_SIZE_KEY = "KEY_LIMIT_LAST_PLAYLIST_SIZE";
    @NotNull
    public static final String LOUDNESS_DOLBY_VAL_KEY = "KEY_LOUDNESS_DOLBY_VAL";
    @NotNull
    public static final String LOUDNESS_VAL_KEY = "KEY_LOUDNESS_VAL";
    @NotNull
    public static final String MANUFACTURER_KEY = "KEY_MANUFACTURER";
    @NotNull
    public static final String MASTER_SR_ENABLE_KEY = "KEY_MASTER_SR_ENABLE";
    @NotNull
    public static final String MASTER_TAPE_SR_RTF_MAX_KEY = "KEY_MASTER_TAPE_SR_RTF_MAX";
    @NotNull
    public static final String MCCMNC_KEY = "KEY_MCCMNC";
    @NotNull
    public static final String MCC_KEY = "KEY_MCC";
    @NotNull
    public static final String MNC_KEY = "KEY_MNC";
    @NotNull
    public static final String MODEL_KEY = "KEY_MODEL";
    @NotNull
    public static final String NEED_DOWNGRADE_EXCELLENT_QUALITY_KEY = "KEY_NEED_DOWNGRADE_EXCELLENT_QUALITY";
    /**
     * The value ends in _VALUE rather than matching the constant name, so search for the string
     * itself when tracing where this entry is stored.
     */
    @NotNull
    public static final String OSTAR_Q36_KEY = "OSTAR_Q36_VALUE";
    /**
     * Like ANDROID_ID and APP_FOREGROUND, this value has no KEY_ prefix; keep the text as it is
     * rather than normalising it to match the others.
     */
    @NotNull
    public static final String PLAYER_PROCESS_PROVIDER_INIT_KEY = "PLAYER_PROCESS_PROVIDER_INIT";
    @NotNull
    public static final String SDK_IS_DEBUG_KEY = "KEY_SDK_IS_DEBUG";
    @NotNull
    public static final String SESSION_UID_KEY = "KEY_SESSION_UID";
    @NotNull
    public static final String SQ_SR_ENABLE_KEY = "KEY_SQ_SR_ENABLE";
    @NotNull
    public static final String SQ_TAPE_SR_RTF_MAX_KEY = "KEY_SQ_TAPE_SR_RTF_MAX";
    @NotNull
    public static final String TRY_BLOCK_VOICE_URL_INFO_KEY = "KEY_TRY_BLOCK_VOICE_URL_INFO";
    @NotNull
    public static final String TRY_VOICE_BLOCK_COUNT_KEY = "KEY_TRY_VOICE_BLOCK_COUNT";
    @NotNull
    public static final String USER_APK_UIN_NOT_SUPPORT_KEY = "KEY_USER_APK_UIN_NOT_SUPPORT";
    @NotNull
    public static final String USER_SDK_UIN_KEY = "KEY_USER_SDK_UIN";
    @NotNull
    public static final String USER_VIP_FLAG_KEY = "KEY_USER_VIP_FLAG";
    @NotNull
    public static final String USE_IPC_PLAYER_KEY = "KEY_USE_IPC_PLAYER";
    @NotNull
    public static final String UUID_KEY = "KEY_UUID";

}
