/*
 * Holds the key names and integer codes used when assembling play statistics. Most string keys are
 * blank finals filled in by the static block through `register`, which also collects each key into
 * `knownKeys`. Code can then check whether a name is one of the registered keys. The int, long and
 * `KEY_*` string fields are compile-time constants, and none of them passes through `register`.
 * Because the class is abstract, it cannot be created with `new`, and its members are reached
 * statically.
 */
package com.tencent.qqmusiccommon.statistics.trackpoint;

import java.util.HashSet;
import java.util.Set;

/**
 * Touching any blank-final field, `knownKeys` or `register` from another class runs the static
 * block and fills `knownKeys`. Reading only the compile-time constants does not, because their
 * values are copied into the calling code.
 */
public abstract class PlayInfoStatics {
    /** Keys of the player info that a player component collects for the play report. */
    public static final String KEY_SECOND_BUFFER_COUNT = "second_buffer_count";
    /**
     * The `KEY_*` strings are literal constants and are not added to `knownKeys`, so a membership
     * check on them returns false.
     */
    public static final String KEY_SECOND_BUFFER_TIMES = "second_buffer_times";
    public static final String KEY_SECOND_BUFFER_DURATIONS = "second_buffer_durations";
    public static final String KEY_DOWNLOAD_LIMIT = "download_limit";
    public static final String KEY_P2P_TYPE = "p2p_type";
    public static final String KEY_CACHE_TYPE = "cache_type";
    /**
     * These ints are compile-time constants. Changing a value here has no effect on
     * already-compiled callers until those callers are rebuilt.
     */
    public static final int TYPE_26 = 26;
    public static final int TYPE_27 = 27;
    public static final int TYPE_28 = 28;
    public static final int TYPE_29 = 29;
    public static final int TYPE_31 = 31;
    public static final int TYPE_32 = 32;
    /**
     * Several names share a value; for example STATE_1, MODE_1, FLAG_ON, ENABLED, OPTION_1 and
     * LEVEL_1 are all 1. Code that receives only the number cannot tell which name was meant.
     */
    public static final int CASE_ID_1 = 1;
    public static final int CASE_ID_2 = 2;
    /**
     * Long-typed, unlike the int codes around it, so comparing with an int promotes the int to
     * long.
     */
    public static final long VALUE_ZERO = 0L;
    public static final int CASE_ID_3 = 3;
    public static final long VALUE_ONE = 1L;
    public static final int CASE_ID_4 = 4;
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;
    public static final int STATE_5 = 5;
    public static final int STATE_6 = 6;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int FLAG_ON = 1;
    public static final int ENABLED = 1;
    public static final int OPTION_0 = 0;
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    /**
     * A plain literal constant; it is not registered in `knownKeys`.
     */
    public static final String FIXED_STRING = "gk2$Lh-&l4#!4iow";
    /**
     * STEP_n and LEVEL_n pair up, with equal values from 1 to 4; STEP_0 has no LEVEL partner.
     */
    public static final int STEP_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int STEP_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int STEP_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int STEP_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int STEP_4 = 4;
    /**
     * The TYPE_ numbers are not contiguous; for example 2, 17 and 19 have no field, so a range
     * loop over them would hit unnamed values.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_11 = 11;
    public static final int TYPE_1 = 1;
    public static final int TYPE_12 = 12;
    public static final int TYPE_4 = 4;
    /**
     * Interleaved with TYPE_ fields, but SWITCH_OFF is 0 and SWITCH_ON is 1, the same values as
     * STATUS_0 and STATUS_1.
     */
    public static final int SWITCH_OFF = 0;
    public static final int TYPE_5 = 5;
    public static final int SWITCH_ON = 1;
    public static final int TYPE_3 = 3;
    public static final int PRIORITY_1 = 1;
    public static final int TYPE_6 = 6;
    public static final int PRIORITY_2 = 2;
    public static final int TYPE_8 = 8;
    public static final int PRIORITY_3 = 3;
    public static final int TYPE_9 = 9;
    public static final int PRIORITY_4 = 4;
    public static final int TYPE_10 = 10;
    public static final int PRIORITY_5 = 5;
    public static final int TYPE_13 = 13;
    public static final int TYPE_14 = 14;
    public static final int TYPE_15 = 15;
    public static final int TYPE_16 = 16;
    /**
     * Long codes, 99 and 199, kept apart from the int TYPE_ series.
     */
    public static final long CODE_99 = 99L;
    public static final int TYPE_7 = 7;
    public static final long CODE_199 = 199L;
    public static final int TYPE_18 = 18;
    public static final int TYPE_20 = 20;
    public static final int TYPE_21 = 21;
    public static final int STATUS_0 = 0;
    public static final int TYPE_22 = 22;
    public static final int STATUS_1 = 1;
    public static final int TYPE_23 = 23;
    public static final int STATUS_2 = 2;
    public static final int TYPE_24 = 24;
    /**
     * The only negative code here.
     */
    public static final int STATUS_INVALID = -1;
    public static final int TYPE_25 = 25;
    /**
     * The fields from here on have no initializer on their declaration. Each final one must be
     * assigned exactly once in the static block, or the class does not compile.
     */
    public static final String OUT_DEVICE;
    public static final String NORMAL;
    public static final String CLEAN;
    public static final String ELDER;
    public static final String FREE;
    public static final String FOCUS;
    public static final String YES;
    public static final String NO;
    /**
     * A plain `HashSet`, so a key registered twice is stored once. It is public and mutable, so
     * any caller can also add keys through `register` or directly.
     */
    public static final Set<String> knownKeys;
    public static final String SONG_ID;
    public static final String SONG_TYPE;
    public static final String TIME;
    public static final String TIME2;
    public static final String PLAY_TYPE;
    public static final String CLARITY;
    public static final String FROM;
    public static final String DTS;
    public static final String HAS_FIRST_BUFFER;
    public static final String SECOND_CACHE_COUNT;
    public static final String CDN;
    public static final String CDN_IP;
    public static final String VKEY;
    public static final String ERR;
    public static final String ERR_CODE;
    public static final String RETRY;
    public static final String DESKTOP_LYRIC;
    public static final String URL;
    public static final String SUPER_SOUND;
    public static final String AUDIO_TIME;
    public static final String HIJACK_FLAG;
    public static final String IS_SOFT_DECODE;
    public static final String FILE_TYPE;
    public static final String STREAM_URL;
    public static final String F_URL;
    public static final String PLAYER_RETRY;
    public static final String PLAY_DURATION;
    public static final String TIME_KEY;
    public static final String SB_TIME_POINT;
    public static final String BANDWIDTH_POLICY;
    public static final String SIZE;
    public static final String VID;
    public static final String MVCID;
    public static final String MV_TYPE;
    public static final String TOPIC;
    public static final String OPEN_STORE;
    public static final String ORIGINAL_ID;
    public static final String ORIGINAL_TYPE;
    public static final String BIZ;
    public static final String PLAY_DEVICE;
    public static final String BLUETOOTH;
    public static final String REC_REASON;
    public static final String CLIPPED;
    public static final String TJ_REPORT;
    public static final String TJ_TJ_REPORT;
    public static final String FVERSION;
    public static final String PAIR_9_30;
    public static final String PATH;
    public static final String SINGER;
    public static final String SONG_NAME;
    public static final String ALBUM;
    public static final String PLAY_MODE;
    public static final String SINGER_ID;
    /**
     * Not final, unlike its neighbours. Reassigning it later changes the field, but the value
     * `vip_level` already added to `knownKeys` stays.
     */
    public static String VIP_LEVEL;
    /**
     * Registered with the same text as `CLARITY`, so both fields hold equal strings and the set
     * holds one entry for them.
     */
    public static final String CLARITY_ALT;
    public static final String TOP_TYPE;
    public static final String PARENT_ID;
    public static final String TRACE;
    public static final String SUB_ID;
    public static final String CONNECT_TIME;
    public static final String SDK;
    public static final String CASE_ID;
    public static final String CRY_TYPE;
    /**
     * Same text as `URL`; the two constants compare equal with `equals`.
     */
    public static final String URL_ALT;
    public static final String CELL_ID;
    public static final String TAC;
    public static final String LAC;
    public static final String PAY_TYPE;
    public static final String STRING23;
    public static final String STRING24;
    public static final String ABT;
    public static final String INT26;
    public static final String REVISION;
    public static final String SEARCH_ID;
    public static final String DOC_ID;
    public static final String REGION;
    public static final String SEARCH_EXT;
    public static final String EXT;
    public static final String PUSH_SOURCE;
    public static final String AUDIO_EFFECT;
    public static final String ORIGIN;
    public static final String PLAY_SPEED;
    public static final String STRING19;
    public static final String STRING30;
    public static final String REPEAT_TIMES;
    public static final String CO_SINGER;
    public static final String LISTEN_TOGETHER;
    public static final String LISTEN_TOGETHER_STR1;
    public static final String PLAYLIST_MODE;
    /**
     * Same text as `STRING24`.
     */
    public static final String STRING24_ALT;
    public static final String STRING25;
    public static final String STRING26;
    public static final String STRING27;
    public static final String STRING28;
    public static final String STRING29;
    public static final String INT28;
    public static final String INT29;
    public static final String INT30;
    public static final String PUIN;
    public static final String MUSIC_QUALITY;
    public static final String COMPONENT_TYPE;
    public static final String MODE_STRING;
    public static final String GAPLESS;
    public static final String SUPER_RESOLUTION;
    public static final String SOUND_BALANCE;
    public static final String CROSSFADE;
    public static final String AUTOMIX;
    public static final String PLAY_TIME_REV;
    public static final String ALC;
    public static final String BLUETOOTH_DEVICE;
    public static final String LIST_TYPE;
    public static final String OUTPUT_SDK_TYPE;
    public static final String USB_OUTPUT_TYPE;

    // Records the key in knownKeys and returns it unchanged.
    public static String register(String key) {
        // Adding to the set happens before the return, so every field assigned through this call
        // is already a member once the assignment completes.
        knownKeys.add(key);
        // Returns the argument itself, so each field holds exactly the literal passed in the
        // static block.
        return key;
    }

    static {
        // Must be created before the first `register` call. Moving this line below any assignment
        // that uses `register` would throw a NullPointerException during class initialization.
        knownKeys = new HashSet<>();
        // Assignments run top to bottom on first use of the class. The 121 calls here register 118
        // distinct strings, because `clarity`, `url` and `string24` each appear twice.
        OUT_DEVICE = register("outdev");
        NORMAL = register("normal");
        CLEAN = register("clean");
        ELDER = register("elder");
        FREE = register("free");
        FOCUS = register("focus");
        YES = register("y");
        NO = register("n");
        SONG_ID = register("songid");
        SONG_TYPE = register("songtype");
        TIME = register("time");
        TIME2 = register("time2");
        PLAY_TYPE = register("playtype");
        CLARITY = register("clarity");
        FROM = register("from");
        DTS = register("dts");
        HAS_FIRST_BUFFER = register("hasFirstBuffer");
        SECOND_CACHE_COUNT = register("secondCacheCount");
        CDN = register("cdn");
        CDN_IP = register("cdnip");
        VKEY = register("vkey");
        ERR = register("err");
        ERR_CODE = register("errcode");
        RETRY = register("retry");
        DESKTOP_LYRIC = register("desktoplyric");
        URL = register("url");
        SUPER_SOUND = register("supersound");
        AUDIO_TIME = register("audiotime");
        HIJACK_FLAG = register("hijackflag");
        IS_SOFT_DECODE = register("issoftdecode");
        FILE_TYPE = register("filetype");
        STREAM_URL = register("streamurl");
        F_URL = register("fURL");
        PLAYER_RETRY = register("player_retry");
        PLAY_DURATION = register("play_duration_mi");
        TIME_KEY = register("timekey");
        SB_TIME_POINT = register("sbTimePoint");
        BANDWIDTH_POLICY = register("bandwidth_policy");
        SIZE = register("size");
        VID = register("vid");
        MVCID = register("mvcid");
        MV_TYPE = register("mvtype");
        TOPIC = register("topic");
        OPEN_STORE = register("openstore");
        ORIGINAL_ID = register("original_id");
        ORIGINAL_TYPE = register("original_type");
        BIZ = register("biz");
        PLAY_DEVICE = register("playdevice");
        BLUETOOTH = register("bluetooth");
        REC_REASON = register("rec_reason");
        CLIPPED = register("clipped");
        TJ_REPORT = register("tjreport");
        TJ_TJ_REPORT = register("tjtjreport");
        FVERSION = register("fversion");
        // The key text contains a comma and is stored exactly as written; it is one entry, not
        // two.
        PAIR_9_30 = register("9,30");
        PATH = register("path");
        SINGER = register("singer");
        SONG_NAME = register("songname");
        ALBUM = register("album");
        PLAY_MODE = register("playmode");
        SINGER_ID = register("singerid");
        VIP_LEVEL = register("vip_level");
        // A second registration of an existing key leaves the set unchanged, and `HashSet.add`
        // returns false, which `register` ignores.
        CLARITY_ALT = register("clarity");
        TOP_TYPE = register("toptype");
        PARENT_ID = register("parentid");
        TRACE = register("trace");
        SUB_ID = register("subid");
        CONNECT_TIME = register("connectTime");
        SDK = register("sdk");
        // The only key here that starts with an uppercase letter. Membership checks compare
        // case-sensitively, so `caseid` would not match.
        CASE_ID = register("CaseID");
        CRY_TYPE = register("crytype");
        URL_ALT = register("url");
        CELL_ID = register("cell_id");
        TAC = register("tac");
        LAC = register("lac");
        PAY_TYPE = register("paytype");
        STRING23 = register("string23");
        STRING24 = register("string24");
        ABT = register("abt");
        INT26 = register("int26");
        REVISION = register("revision");
        SEARCH_ID = register("searchid");
        DOC_ID = register("docid");
        REGION = register("region");
        SEARCH_EXT = register("search_ext");
        EXT = register("ext");
        PUSH_SOURCE = register("push_source");
        AUDIO_EFFECT = register("audio_effect");
        ORIGIN = register("origin");
        PLAY_SPEED = register("play_speed");
        STRING19 = register("string19");
        STRING30 = register("string30");
        REPEAT_TIMES = register("repeat_times");
        CO_SINGER = register("co_singer");
        LISTEN_TOGETHER = register("listen_together");
        LISTEN_TOGETHER_STR1 = register("listen_together_str1");
        PLAYLIST_MODE = register("playlist_mode");
        // The duplicate of `string24` does not change the set's size.
        STRING24_ALT = register("string24");
        STRING25 = register("string25");
        STRING26 = register("string26");
        STRING27 = register("string27");
        STRING28 = register("string28");
        STRING29 = register("string29");
        INT28 = register("int28");
        INT29 = register("int29");
        INT30 = register("int30");
        PUIN = register("puin");
        MUSIC_QUALITY = register("music_quality");
        COMPONENT_TYPE = register("component_type");
        MODE_STRING = register("mode_string");
        GAPLESS = register("gapless");
        SUPER_RESOLUTION = register("super_resolution");
        SOUND_BALANCE = register("sound_balance");
        CROSSFADE = register("crossfade");
        AUTOMIX = register("automix");
        PLAY_TIME_REV = register("play_time_rev");
        ALC = register("alc");
        BLUETOOTH_DEVICE = register("bluetooth_device");
        LIST_TYPE = register("listtype");
        OUTPUT_SDK_TYPE = register("output_sdk_type");
        // Final assignment. After it the set holds the 118 distinct keys, unless other code has
        // already added more through `register`.
        USB_OUTPUT_TYPE = register("usb_output_type");
    }
}
