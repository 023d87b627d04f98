/*
 * Defines the integer codes the player uses for bit rates, formats and play types, along with two
 * switches. It also has small checks that compare a code against these constants. enable360RA is
 * the only check that reads live settings, which it gets through QQMusicConfigNew.
 */
package com.tencent.qqmusicsdk.protocol;

import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;

public class AudioConfig {
    public static final int BIT_RATE_24 = 24;
    public static final int BIT_RATE_48 = 48;
    public static final int BIT_RATE_96 = 96;
    public static final int BIT_RATE_128 = 128;
    public static final int BIT_RATE_192 = 192;
    public static final int BIT_RATE_VOCAL_ACCOM = 640; // 音乐伴随人声
    public static final int BIT_RATE_FLAC = 700;
    public static final int BIT_RATE_APE = 800;
    public static final int BIT_RATE_WAV = 900;
    public static final int BIT_RATE_HIRES = 2400;
    public static final int BIT_RATE_VINYL = 2500;
    public static final int BIT_RATE_DOLBY = 4000; // 杜比全景声
    public static final int BIT_RATE_DTSX = 4100; // DTS:X 沉浸声
    public static final int BIT_RATE_DTSC = 4200; // DTS:C 车载影院声
    public static final int BIT_RATE_360RA = 3000;
    public static final int BIT_RATE_WANOS = 4800;
    public static final int BIT_RATE_GALAXY = 4500; // galaxy
    public static final int BIT_RATE_GALAXY51 = 5000; // galaxy
    public static final int BIT_RATE_GALAXY714 = 5100; // galaxy
    public static final int BIT_RATE_MASTER = 5500; // MASTER
    public static final int BIT_RATE_MASTER_SR = 5501;

    public static final boolean PLAYER_FADING_ENABLE = true;

    public static final int BIT_RATE_320 = 320;
    //---------- !!!!!!!!!!!! --------是否允许在线歌曲预加载
    //true--允许预加载，false--不允许预加载
    public static boolean PRELOAD_ONLINE_SONG = true;

    public static final int PLAY_TYPE_LOCAL = 1;
    public static final int PLAY_TYPE_DOWNLOAD = 2;
    public static final int PLAY_TYPE_OFFLINE = 3;
    public static final int PLAY_TYPE_ONLINE = 4;

    /**
     * 是否可以播放360ra
     * 如果有通知/车载模式 则关闭
     */
    public static boolean enable360RA() {
        return !QQMusicConfigNew.isNotificationEnabled()/*有通知*/ && !QQMusicConfigNew.isCarModeEnabled()/*车载模式*/;
    }

    /**
     * Use LoudnessBase
     *
     * 1 hq      : galaxy or bit rate up to flac
     * 2 others  : galaxy only
     */
    public static boolean enableLoudnessForGalaxy(int bitRate, boolean isHQ) {
        if (isHQ) {
            // With HQ, any code up to 700 also passes, so 24 through 700 (including 640) count,
            // but 2400 and the galaxy 5.1 code 5000 do not. For example, (320, true) gives true
            // and (320, false) gives false.
            return bitRate == BIT_RATE_GALAXY || bitRate <= BIT_RATE_FLAC;
        } else {
            return bitRate == BIT_RATE_GALAXY;
        }
    }

    public static boolean isDTS(int type) {
        // Only the DTS:C and DTS:X codes, 4200 and 4100, match; the Dolby code 4000 does not.
        return type == BIT_RATE_DTSC || type == BIT_RATE_DTSX;
    }

    public static boolean isGalaxy(int type) {
        // Accepts all three galaxy codes, whereas enableLoudnessForGalaxy accepts only 4500.
        return type == BIT_RATE_GALAXY || type == BIT_RATE_GALAXY51 || type == BIT_RATE_GALAXY714;
    }

}
