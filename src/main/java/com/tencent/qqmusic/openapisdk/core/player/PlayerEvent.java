/*
 * Defines the string names that identify media events and the keys that index each event's
 * extraData map. Each Event doc lists which Key entries that event carries, for example
 * PLAY_STATE_CHANGED with Key.PLAY_STATE. A listener registered through
 * PlayerApi.registerEventListener can match on an Event name and then read its payload with the
 * listed keys. Every constant is a static final String set from a literal, so Java inlines the
 * text into the code that uses it. Changing a value therefore needs callers to be recompiled.
 */
package com.tencent.qqmusic.openapisdk.core.player;

import org.jetbrains.annotations.NotNull;

/**
 * 播放事件 API KEY
 */
public final class PlayerEvent {
    /**
     * Follows the Kotlin object style. All members are static, so this instance holds no state and
     * isn't needed to reach the constants.
     */
    @NotNull
    public static final PlayerEvent INSTANCE = new PlayerEvent();

    /**
     * Each value is "API_EVENT_" followed by the constant's own name. The doc on each constant
     * gives the keys and value types found in the event's extraData.
     */
    public static final class Event {
        /**
         * 播放服务状态变化
         */
        @NotNull
        public static final String PLAY_SERVICE_STATE_CHANGED = "API_EVENT_PLAY_SERVICE_STATE_CHANGED";

        /**
         * 播放状态变化
         * [MediaEvent.extraData] ->
         * { [Key.PLAY_STATE] : 播放状态 }
         */
        @NotNull
        public static final String PLAY_STATE_CHANGED = "API_EVENT_PLAY_STATE_CHANGED";

        /**
         * 播放列表发生变化
         */
        @NotNull
        public static final String PLAY_LIST_CHANGED = "API_EVENT_PLAY_LIST_CHANGED";

        /**
         * 更新播放歌曲
         * [MediaEvent.extraData] ->
         * { [Key.PLAY_SONG] : [SongInfo] }
         */
        @NotNull
        public static final String PLAY_SONG_CHANGED = "API_EVENT_PLAY_SONG_CHANGED";

        /**
         * 播放模式发生变化
         * [MediaEvent.extraData] ->
         * { [Key.PLAY_MODE] : [Int] }
         */
        @NotNull
        public static final String PLAY_MODE_CHANGED = "API_EVENT_PLAY_MODE_CHANGED";


        /**
         * 播放拖动进度变化
         * [MediaEvent.extraData] ->
         * { [Key.SEEK] : [Long] }
         */
        @NotNull
        public static final String SEEK_CHANGED = "API_EVENT_SEEK_CHANGED";

        /**
         * 播放速度变化
         * [MediaEvent.extraData] ->
         * { [Key.PLAY_SPEED] : 播放速度 }
         */
        @NotNull
        public static final String PLAY_SPEED_CHANGED = "API_EVENT_PLAY_SPEED_CHANGED";

        /**
         * 歌曲播放失败或者异常
         * [MediaEvent.extraData] ->
         * { [Key.CODE] : [Int] , [Key.PLAY_SONG] : [SongInfo] }
         */
        @NotNull
        public static final String SONG_PLAY_ERROR = "API_EVENT_SONG_PLAY_ERROR";

        /**
         * 歌曲开始播放
         * [MediaEvent.extraData] ->
         * { [Key.PLAY_SONG] : [SongInfo] }
         */
        @NotNull
        public static final String PLAY_START = "API_EVENT_PLAY_START";

        /**
         * 音频焦点变化
         * [MediaEvent.extraData] ->
         * { [Key.FOCUS_CHANGE_KEY] : [Int] }
         */
        @NotNull
        public static final String FOCUS_CHANGE = "API_EVENT_FOCUS_CHANGE";

        /**
         * 歌曲播放免费信息
         * [MediaEvent.extraData] ->
         * { [Key.FREE_STRATEGY] : [Int], [Key.FREE_SCENE]:[Int] }
         */
        @NotNull
        public static final String PLAY_LIMIT_FREE = "API_EVENT_PLAY_LIMIT_FREE";

        /**
         * 当前播放歌曲音质修改
         * [MediaEvent.extraData] ->
         * { [Key.QUALITY] : [Int] }
         */
        @NotNull
        public static final String CURRENT_PLAY_SONG_QUALITY_CHANGE = "API_EVENT_CURRENT_PLAY_SONG_QUALITY_CHANGE";

        /**
         * 歌曲优先音质修改
         * [MediaEvent.extraData] ->
         * { [Key.QUALITY] : [Int] }
         */
        @NotNull
        public static final String PREFER_SONG_QUALITY_CHANGE = "API_EVENT_PREFER_SONG_QUALITY_CHANGE";

        /**
         * 恢复播放列表完成
         * [MediaEvent.extraData] ->
         * { [Key.PLAY_LIST_SIZE]:[Int] , [Key.PLAY_LIST_TYPE] : [Int] }
         */
        @NotNull
        public static final String RESTORE_PLAY_LIST_END = "API_EVENT_RESTORE_PLAY_LIST_END";

        /**
         * Same stateless instance pattern as the outer class.
         */
        @NotNull
        public static final Event INSTANCE = new Event();
    }

    /**
     * 事件附加数据的键
     */
    public static final class Key {
        /**
         * An Int error code, sent with PLAY_SONG in SONG_PLAY_ERROR so the failure can be tied to
         * a song.
         */
        @NotNull
        public static final String CODE = "code";
        @NotNull
        public static final String PLAY_STATE = "playState";
        /**
         * A SongInfo value, shared by PLAY_SONG_CHANGED, PLAY_START and SONG_PLAY_ERROR.
         */
        @NotNull
        public static final String PLAY_SONG = "playSong";
        /**
         * A Long position carried by SEEK_CHANGED.
         */
        @NotNull
        public static final String SEEK = "seek";
        /**
         * An Int carried by RESTORE_PLAY_LIST_END together with PLAY_LIST_TYPE.
         */
        @NotNull
        public static final String PLAY_LIST_SIZE = "playListSize";
        /**
         * The Int payload of PLAY_MODE_CHANGED.
         */
        @NotNull
        public static final String PLAY_MODE = "playMode";
        @NotNull
        public static final String PLAY_SPEED = "playSpeed";
        @NotNull
        public static final String PLAY_TIME = "playTime";
        @NotNull
        public static final String SERVICE_CONNECTED = "serviceConnected";
        /**
         * Unlike most keys, its text ("focusChange") doesn't match the constant name. It is the
         * Int payload of FOCUS_CHANGE.
         */
        @NotNull
        public static final String FOCUS_CHANGE_KEY = "focusChange";
        /**
         * Read together with FREE_STRATEGY from PLAY_LIMIT_FREE, both as Int.
         */
        @NotNull
        public static final String FREE_SCENE = "freeScene";
        @NotNull
        public static final String FREE_STRATEGY = "freeStrategy";
        /**
         * Used by both CURRENT_PLAY_SONG_QUALITY_CHANGE and PREFER_SONG_QUALITY_CHANGE, so only
         * the event name tells which quality changed.
         */
        @NotNull
        public static final String QUALITY = "quality";
        @NotNull
        public static final String PLAY_LIST_TYPE ="playListType";
        @NotNull
        public static final String PLAY_LIST_TYPE_ID ="playListTypeId";

        @NotNull
        public static final Key INSTANCE = new Key();
    }
}
