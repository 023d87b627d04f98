/*
 * Groups the string action names used to ask for playback, play-mode and favourite-list
 * operations. Senders and receivers have to use these exact strings.
 */
package com.tencent.qqmusicwatch.utils;

/**
 * Description: intent action 集合，用以播放歌曲
 */

public final class IntentActions {

    // 播放具体歌曲
    static public final String PLAY_SPECIFIC_SONG = "playSpecificSong";
    // 播放专辑页
    static public final String PLAY_ALBUM = "playAlbum";
    // 播放我喜欢歌单
    static public final String PLAY_COLLECT_SONG = "playCollectSong";
    // 收藏指定歌曲
    static public final String COLLECT_SONG = "collectSong";
    // 取消收藏
    static public final String CANCEL_COLLECTED_SONG = "cancelCollectedSong";
    // 单曲循环
    static public final String PLAY_SINGLE_MODE = "playSingleMode";
    // 列表循环
    static public final String PLAY_LIST_MODE = "playListMode";
    // 下一首
    static public final String PLAY_NEXT = "playNext";
    // 上一首
    static public final String PLAY_PREV = "playPrev";
    // 暂停
    static public final String PLAY_PAUSE = "playPause";
    // 播放/继续
    static public final String PLAY_RESUME = "playResume";

    static public final IntentActions INSTANCE = new IntentActions();

    /**
     * The private constructor keeps other classes from building instances, so INSTANCE is the one
     * made here.
     */
    private IntentActions() {

    }


}
