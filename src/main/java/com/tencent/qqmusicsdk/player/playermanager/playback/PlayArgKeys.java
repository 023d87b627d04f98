/*
 * Defines string keys for the extras attached to play arguments, plus small int constants for play
 * type and mode. QQMusicSource reads the bitrate, uri, ekey-encrypt and p2p-play entries from
 * playArgs.extras under these names. Changing a string value here therefore splits any writer and
 * reader that do not both use the constant.
 */
package com.tencent.qqmusicsdk.player.playermanager.playback;

public final class PlayArgKeys {
    //音质
    public static final String BITRATE_KEY = "bitrate";
    //地址
    public static final String URI_KEY = "uri";
    //是否采用p2p路径播放
    public static final String IS_P2P_PLAY_PATH_KEY = "IS_P2P_PLAY_PATH";
    //p2p 又tp播放传值 如果是TYPE_P2P_CACHE_PLAY_FINISHED
    public static final String P2P_COMPLETE_CACHE_PLAY_TYPE_KEY = "P2P_COMPLETE_CACHE_PLAY_TYPE";
    public static final String ALTERNATIVE_SOURCE_KEY = "alternativeSource";
    //缓存策略
    public static final String CACHE_STRATEGY_KEY = "cacheStrategy";
    //是否从下一首播放
    public static final String FROM_NEXT_KEY = "fromNext";
    //是否是Ekey加密
    public static final String EKEY_ENCRYPT_KEY = "ekeyEncrypt";
    public static final String IS_EXTRA_FORMAT_KEY = "isExtraFormat";
    //是否走P2P缓存
    public static final String P2P_PLAY_KEY = "p2pPlay";
    //播放开始时间
    public static final String START_PLAY_TIMESTAMP_KEY = "START_PLAY_TIMESTAMP";
    //是否使用ExatoPlayer
    public static final String PREFER_MEDIA_CODEC_KEY = "PREFER_MEDIA_CODEC";
    //是否使用MediaPlayer
    public static final String ANDROID_MEDIA_PLAYER_KEY = "ANDROID_MEDIA_PLAYER";
    //播放类型
    public static final String PLAYER_TYPE_KEY = "PLAYER_TYPE";
    //TP2P内核是否启用限流模式
    public static final String P2P_ENABLE_BUFFER_SIZE_LIMIT_KEY = "P2P_ENABLE_BUFFER_SIZE_LIMIT";
    //进入限流模式的缓存时间秒，只对启动限流模式生效
    public static final String P2P_PLAY_BUFFER_TIME_SECOND_KEY = "P2P_PLAY_BUFFER_TIME_SECOND";

    //起唱点，用于自由组合半场
    public static final String AUTO_MIX_IN_TIME_KEY = "AUTO_MIX_IN_TIME";
    //起唱交叉时间，用于自由组合半场，即两首歌混响的时间长度
    public static final String AUTO_MIX_IN_CROSS_TIME_KEY = "AUTO_MIX_IN_CROSS_TIME";
    //结束时间，用于自由组合半场
    public static final String AUTO_MIX_OUT_TIME_KEY = "AUTO_MIX_OUT_TIME";
    //结束交叉时间，用于自由组合半场，即两首歌混响的时间长度
    public static final String AUTO_MIX_OUT_CROSS_TIME_KEY = "AUTO_MIX_OUT_CROSS_TIME";

    /**
     * These are two separate sets: PLAY_TYPE_* runs from 0 to 2 and PLAY_MODE_* from 1 to 2. Their
     * values overlap, so compare a value only with constants from the same set.
     */
    public static final int PLAY_TYPE_NONE = 0;
    public static final int PLAY_TYPE_ONE = 1;
    public static final int PLAY_TYPE_TWO = 2;
    public static final int PLAY_MODE_ONE = 1;
    public static final int PLAY_MODE_TWO = 2;
}
