/*
 * Reads per-song permission flags from a text string of '0' and '1' characters, counting index 0
 * as the last character and moving left. isSwitchEnable is the one check behind every can* and is*
 * helper, and each helper passes a fixed index constant. getCombineSongSwitch, parseBinaryString
 * and fillZeros build such a string from an int and a long by padding each to a fixed width. A
 * null, empty or too-short string, or a bad index, gives false, so callers see the flag as off
 * rather than getting an error.
 */
package com.tencent.qqmusic.openapisdk.model.util;

import android.text.TextUtils;

public class SongSwitch {

    public static final String TAG = "SongSwitch";

    /**
     * Only this exact character means on; '0', any other character, and the '\0' returned by a
     * failed read all mean off.
     */
    public static final char ENABLE = '1';

    /**
     * Each constant is a position counted from the right end of the string, so 0 reads the last
     * character.
     */
    public static final int SONG_SWITCH_ENABLE = 0;

    /**
     * The normal/HQ/SQ triples sit at 1 to 3 for play, 4 to 6 for download, and 20 to 22 for the
     * cache indices that the canVipDownload* helpers read.
     */
    public static final int SONG_SWITCH_PLAY_NORMAL = 1;
    public static final int SONG_SWITCH_PLAY_HQ = 2;
    public static final int SONG_SWITCH_PLAY_SQ = 3;

    public static final int SONG_SWITCH_DOWNLOAD_NORMAL = 4;
    public static final int SONG_SWITCH_DOWNLOAD_HQ = 5;
    public static final int SONG_SWITCH_DOWNLOAD_SQ = 6;

    public static final int SONG_SWITCH_SOSO = 7;
    public static final int SONG_SWITCH_FAVORITE = 8;
    public static final int SONG_SWITCH_SHARE = 9;
    public static final int SONG_SWITCH_BACKGROUND = 10;
    public static final int SONG_SWITCH_SET_RING = 11;
    public static final int SONG_SWITCH_KGE = 12;
    public static final int SONG_SWITCH_SINGLESONGRADIO = 13;
    public static final int SONG_SWITCH_TRY = 14;
    public static final int SONG_SWITCH_GIVE = 15;
    public static final int SONG_SWITCH_POSTER = 16;
    public static final int SONG_SWITCH_GIFT = 19;
    public static final int SONG_SWITCH_CACHE_NORMAL = 20;
    public static final int SONG_SWITCH_CACHE_HQ = 21;
    public static final int SONG_SWITCH_CACHE_SQ = 22;
    public static final int SONG_SWITCH_SHOW_BUY_SINGLE = 24;              //  单曲购买模块         1只显示支付20,0只显示"购买单曲"
    public static final int SONG_SWITCH_DOWNLOAD_HR = 25;                  //  高解析音质下载模块        1:支持下载hr及以下音质    0:不支持
    public static final int SONG_SWITCH_PLAY_HIRES = 28;                  //  高解析音质播放模块        1:支持播放hr及以下音质    0:不支持
    public static final int SONG_SWITCH_CHCHE_HIRES = 29;                  //  高解析音质缓存模块        1:支持播放过程中后台缓存hr音质    0:不支持
    /**
     * Declared out of numeric order; only the value decides which character is read.
     */
    public static final int SONG_SWITCH_SPECIAL_CACHE = 27;                //  是否支持加入离线缓存        0不支持  1支持
    /**
     * From 32 on, in a string built by getCombineSongSwitch, indices fall in the long's part: 32
     * reads bit 0 of the long, 33 reads bit 1, and so on.
     */
    public static final int SONG_SWITCH2_PLAY_360RA = 32;                   //  是否支持播放360ra           0不支持  1支持
    public static final int SONG_SWITCH2_DOWNLOAD_360RA = 33;                   //   是否支持下载360ra          0不支持  1支持
    public static final int SONG_SWITCH2_CACHE_360RA = 34;                   // 是否支持VIP下载360ra       0不支持  1支持

    //杜比相关
    public static final int SONG_SWITCH2_PLAY_DOLBY = 35;                   // 是否支持播放杜比
    public static final int SONG_SWITCH2_DOWNLOAD_DOLBY = 36;                // 是否支持下载杜比
    public static final int SONG_SWITCH2_CACHE_DOLBY = 37;                   // 是否支持VIP下载杜比

    //黑胶相关
    public static final int SONG_SWITCH2_PLAY_VINYL = 38;                    // 是否支持播放黑胶
    public static final int SONG_SWITCH2_DOWNLOAD_VINYL = 39;                // 是否支持下载黑胶
    public static final int SONG_SWITCH2_CACHE_VINYL = 40;                   // 是否支持VIP下载黑胶

    public static final int SONG_SWITCH2_PLAY_MASTER_TAPE = 42;                    // 是否支持播放母带
    public static final int SONG_SWITCH2_DOWNLOAD_MASTER_TAPE = 43;                // 是否支持下载母带
    public static final int SONG_SWITCH2_CACHE_MASTER_TAPE = 44;                   // 是否支持VIP下载母带

    // 银河相关
    public static final int SONG_SWITCH2_PLAY_GALAXY = 45;                   //   是否支持播放Galaxy
    public static final int SONG_SWITCH2_DOWNLOAD_GALAXY = 46;                //   是否支持下载Galaxy
    public static final int SONG_SWITCH2_CACHE_GALAXY = 47;                   //   是否支持VIP下载Galaxy


/*#########################################   个性化试听开关        ######################################*/
    /**
     * 0不支持，1支持,
     */
    public static final int IOT_SWITCH_TEMP_FREE = 1;

    /**
     * 1为支持无损开关
     */
    public static final int IOT_SWITCH_SQ_FLOW = 2;

    /**
     * 1为支持播放伴奏开关
     */
    public static final int IOT_SWITCH_VOCAL_ACCOMPANY = 0;
/*#########################################   个性化试听开关        ######################################*/

    public static final int SONG_SWITCH2_PLAY_ACCOMPANIMENT = 51;

    /**
     * Index 54 needs a string of at least 55 characters; a shorter string fails the length test
     * and reads as off.
     */
    public static final int SONG_SWITCH2_PLAY_DTS = 54;
    public static final int SONG_SWITCH2_DOWNLOAD_DTS = 55;
    public static final int SONG_SWITCH2_CACHE_DTS = 56;

    /**
     * In a combined string, 62 to 64 read bits 30 to 32 of the long.
     */
    public final static int SONG_SWITCH2_PLAY_FLAC51 = 62;
    public final static int SONG_SWITCH2_DOWNLOAD_FLAC51 = 63;
    public final static int SONG_SWITCH2_CACHE_FLAC51 = 64;

    /**
     * 65 to 67 read long bits 33 to 35.
     */
    public final static int SONG_SWITCH2_PLAY_GALAXY_714 = 65;
    public final static int SONG_SWITCH2_DOWNLOAD_GALAXY_714 = 66;
    public final static int SONG_SWITCH2_CACHE_GALAXY_714 = 67;

    /**
     * 68 to 70 read long bits 36 to 38; 70 is the highest index defined here.
     */
    public final static int SONG_SWITCH2_PLAY_WANOS = 68;
    public final static int SONG_SWITCH2_DOWNLOAD_WANOS = 69;
    public final static int SONG_SWITCH2_CACHE_WANOS = 70;

    /**
     * 判断开关是否开启
     *
     * @param type 需判断的开关
     * @return 是否开启
     */
    public static boolean isSwitchEnable(String song_switch, int type) {
        // The tests run in order and stop at the first failure, so getChar is reached only with a
        // non-empty string and an index below its length. Example: with "0101", type 0 reads the
        // last '1' and gives true, type 1 reads '0' and gives false, and type 4 fails the length
        // test.
        boolean result = !TextUtils.isEmpty(song_switch)
                && type < song_switch.length()
                && isSwitchValueEnable(getChar(song_switch, type));
        return result;
    }

    /**
     * Counts from the right via charAt(length - index - 1). A negative index passes the caller's
     * length test but points past the end; charAt then throws, the catch returns '\0', and the
     * flag reads as off.
     */
    private static char getChar(String switchs, int index) {
        char result = '\0';
        try {
            result = switchs.charAt(switchs.length() - index - 1);
            return result;
        } catch (Throwable th) {
            return result;
        }
    }

    private static boolean isSwitchValueEnable(char ff) {
        return ENABLE == ff;
    }

    /**
     * Integer.toBinaryString drops leading zeros and writes negatives in two's complement, so
     * padding to 32 makes every result exactly 32 characters; 5 becomes 29 zeros followed by
     * "101", and -1 is already 32 ones.
     */
    public static String parseBinaryString(int value) {
        return fillZeros(Integer.toBinaryString(value), 32);
    }

    /**
     * The long version pads to 64 the same way, so isSwitchEnable at index i reads bit i of value.
     */
    public static String parseBinaryString(long value) {
        return fillZeros(Long.toBinaryString(value), 64);
    }

    /**
     * The long goes first so that the int lands at the right end: the result is 96 characters,
     * with indices 0 to 31 reading sswitch and 32 to 95 reading ssswitch. Swapping the two parts
     * would move every flag.
     */
    public static String getCombineSongSwitch(int sswitch, long ssswitch) {
        return SongSwitch.parseBinaryString(ssswitch) + SongSwitch.parseBinaryString(sswitch);
    }

    /**
     * Left-pads with '0' up to length; a string that is already that long or longer comes back
     * unchanged, not cut.
     */
    public static String fillZeros(String str, int length) {
        boolean hasContent;
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(str)) {
            hasContent = false;
        } else {
            hasContent = true;
        }
        // Empty input counts as zero characters, so it turns into length zeros.
        int padding = length - (hasContent ? str.length() : 0);
        if (padding > 0) {
            for (int i = 0; i < padding; i++) {
                sb.append("0");
            }
            return sb.append(str).toString();
        }
        return str;
    }

    /**
     * Each helper from here on passes one fixed index to isSwitchEnable and so shares its handling
     * of empty strings, short strings and out-of-range indices.
     */
    public static boolean canTry2Play(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH_TRY);
    }

    public static boolean canShowSoso(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH_SOSO);
    }

    public static boolean canCollect(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH_FAVORITE);
    }

    public static boolean canShare(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH_SHARE);
    }

    public static boolean canSetAsBackGround(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH_BACKGROUND);
    }

    public static boolean canSetRingTone(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH_SET_RING);
    }

    public static boolean canKge(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH_KGE);
    }

    public static boolean canPlaySQ(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH_PLAY_SQ);
    }

    public static boolean canPlayNormal(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH_PLAY_NORMAL);
    }

    public static boolean canPlayHQ(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH_PLAY_HQ);
    }

    public static boolean canDownloadNormal(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH_DOWNLOAD_NORMAL);
    }

    public static boolean canDownloadHQ(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH_DOWNLOAD_HQ);
    }

    public static boolean canDownloadSQ(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH_DOWNLOAD_SQ);
    }

    public static boolean canCreateSongRadio(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH_SINGLESONGRADIO);
    }

    public static boolean canSendGift(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH_GIFT);
    }

    /**
     * The canVipDownload* helpers read the CACHE indices, not the DOWNLOAD ones: here 20 rather
     * than 4.
     */
    public static boolean canVipDownloadNormal(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH_CACHE_NORMAL);
    }

    public static boolean canVipDownloadHQ(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH_CACHE_HQ);
    }

    public static boolean canVipDownloadSQ(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH_CACHE_SQ);
    }

    /**
     * The constant for index 24 is described as choosing between two purchase displays, so false
     * does not by itself mean that no purchase is offered.
     */
    public static boolean canBuySong(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH_SHOW_BUY_SINGLE);
    }

    public static boolean canPlayHires(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH_PLAY_HIRES);
    }

    public static boolean canVipDownloadHires(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH_CHCHE_HIRES);
    }

    public static boolean canDownloadHR(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH_DOWNLOAD_HR);
    }

    /**
     * Index 32 is the first index that needs more than 32 characters, so a string from
     * parseBinaryString(int) alone always reads as off here.
     */
    public static boolean canPlay360RA(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH2_PLAY_360RA);
    }

    public static boolean canDownload360RA(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH2_DOWNLOAD_360RA);
    }

    public static boolean canVipDownload360Ra(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH2_CACHE_360RA);
    }

    /**
     * Index 37 is bit 5 of the long in a combined string.
     */
    public static boolean canVipDownloadDolby(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH2_CACHE_DOLBY);
    }

    public static boolean canVipDownloadFlac51(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH2_CACHE_FLAC51);
    }

    public static boolean canPlayDolby(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH2_PLAY_DOLBY);
    }

    public static boolean canDownloadDolby(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH2_DOWNLOAD_DOLBY);
    }

    public static boolean canPlayFlac51(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH2_PLAY_FLAC51);
    }

    public static boolean canDownloadFlac51(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH2_DOWNLOAD_FLAC51);
    }

    public static boolean canDownloadVinyl(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH2_DOWNLOAD_VINYL);
    }

    public static boolean canVipDownloadVinyl(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH2_CACHE_VINYL);
    }

    public static boolean canDownloadMasterTape(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH2_DOWNLOAD_MASTER_TAPE);
    }

    public static boolean canVipDownloadMasterTape(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH2_CACHE_MASTER_TAPE);
    }

    public static boolean canDownloadGalaxy(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH2_DOWNLOAD_GALAXY);
    }

    public static boolean canVipDownloadGalaxy(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH2_CACHE_GALAXY);
    }

    /**
     * Uses IOT_SWITCH_VOCAL_ACCOMPANY, index 0, the same position as SONG_SWITCH_ENABLE, so on a
     * song switch string it reads that same last character.
     */
    public static boolean canTryVocalAccompany(String song_switch) {
        return isSwitchEnable(song_switch, IOT_SWITCH_VOCAL_ACCOMPANY);
    }

    public static boolean canMakeLyricPoster(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH_POSTER);
    }

    public static boolean isSpecialCache(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH_SPECIAL_CACHE);
    }

    /**
     * Index 54 is bit 22 of the long in a combined string; shorter strings read as off.
     */
    public static boolean canPlayDts(String switchs) {
        return isSwitchEnable(switchs, SONG_SWITCH2_PLAY_DTS);
    }

    public static boolean canDownloadDts(String switchs) {
        return isSwitchEnable(switchs, SONG_SWITCH2_DOWNLOAD_DTS);
    }

    public static boolean canVipDownloadDts(String switchs) {
        return isSwitchEnable(switchs, SONG_SWITCH2_CACHE_DTS);
    }

    /**
     * Index 66 is bit 34 of the long in a combined string.
     */
    public static boolean canDownloadGalaxy714(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH2_DOWNLOAD_GALAXY_714);
    }

    public static boolean canVipDownloadGalaxy714(String song_switch) {
        return isSwitchEnable(song_switch, SONG_SWITCH2_CACHE_GALAXY_714);
    }
}
