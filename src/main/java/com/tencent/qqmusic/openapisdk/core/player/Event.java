/*
 * Holds string event names as constants on a singleton reached through INSTANCE. Each value is the
 * same text as its field name. The class is marked deprecated, and @Keep stops shrinkers from
 * removing or renaming it. Events are matched by string value, so changing a value breaks any code
 * that compares against the old text, even if the field name stays the same.
 */
package com.tencent.qqmusic.openapisdk.core.player;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;

@kotlin.Deprecated(message = "use PlayDefine.PlayEvent instead")
@Keep
public final class Event {
    /**
     * The constants are static, so INSTANCE is needed only for instance-style access, in the
     * manner of a Kotlin object.
     */
    @NotNull
    public static final Event INSTANCE = new Event();

    @NotNull
    public static final String API_EVENT_PLAY_STATE_CHANGED = "API_EVENT_PLAY_STATE_CHANGED";

    @NotNull
    public static final String API_EVENT_SONG_PLAY_ERROR = "API_EVENT_SONG_PLAY_ERROR";

    @NotNull
    public static final String API_EVENT_MV_PLAY_ERROR = "API_EVENT_MV_PLAY_ERROR";

    @NotNull
    public static final String API_EVENT_PLAY_MODE_CHANGED = "API_EVENT_PLAY_MODE_CHANGED";

    @NotNull
    public static final String API_EVENT_PLAY_LIST_CHANGED = "API_EVENT_PLAY_LIST_CHANGED";

    @NotNull
    public static final String API_EVENT_PLAY_SONG_CHANGED = "API_EVENT_PLAY_SONG_CHANGED";

    @NotNull
    public static final String API_EVENT_SEEK_CHANGED = "API_EVENT_SEEK_CHANGED";

    /**
     * The three MUSIC_BLOCKED names share a prefix and differ only in the suffix that names the
     * block reason.
     */
    @NotNull
    public static final String API_EVENT_MUSIC_BLOCKED_NO_WIFI = "API_EVENT_MUSIC_BLOCKED_NO_WIFI";

    @NotNull
    public static final String API_EVENT_MUSIC_BLOCKED_WIFI_ONLY = "API_EVENT_MUSIC_BLOCKED_WIFI_ONLY";

    @NotNull
    public static final String API_EVENT_MUSIC_BLOCKED_TIMER = "API_EVENT_MUSIC_BLOCKED_TIMER";

    @NotNull
    public static final String API_EVENT_LIVE_STATUS_CHANGED = "API_EVENT_LIVE_STATUS_CHANGED";

    @NotNull
    public static final String API_EVENT_PLAY_MV_LIST_CHANGED = "API_EVENT_PLAY_MV_LIST_CHANGED";

    @NotNull
    public static final String API_EVENT_PLAY_MV_CHANGED = "API_EVENT_PLAY_MV_CHANGED";

    @NotNull
    public static final String API_EVENT_PLAY_MV_DEFINITION_CHANGED = "API_EVENT_PLAY_MV_DEFINITION_CHANGED";

    @NotNull
    public static final String API_EVENT_PLAY_MV_SIZE_CHANGED = "API_EVENT_PLAY_MV_SIZE_CHANGED";

    /**
     * Kept private so that INSTANCE stays the only instance.
     */
    private Event() {
    }
}
