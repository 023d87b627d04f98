/*
 * Wraps a numeric event type together with the Android Context and Intent it arrived with. It
 * offers predicates that test the type against the constants declared here. The constants fall
 * into a 2xx range for list, song, mode, MV, live and speed changes, 5xx for service state and
 * play start, and 600 for audio focus. The fields are set in the constructor and only read
 * afterwards within this class.
 */
package com.tencent.qqmusic.openapisdk.core.player;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

/**
 * 播放状态事件
 */
@Deprecated
@Keep
public class PlayEvent {
    public static final int EVENT_PLAY_STATE_CHANGE = 200;
    public static final int EVENT_PLAY_LIST_CHANGE = 201;
    public static final int EVENT_PLAY_SONG_CHANGE = 202;
    public static final int EVENT_PLAY_MODE_CHANGE = 203;
    public static final int EVENT_PLAY_START_CHANGE = 204;
    public static final int EVENT_RADIO_NEXT_CHANGE = 205;
    public static final int EVENT_SEEK_CHANGE = 206;
    /**
     * No constant uses 207, 208 or 211, so those values match no named event.
     */
    public static final int EVENT_ERROR = 209;
    public static final int EVENT_LOADING_MORE_PLAY_LIST = 210;

    public static final int EVENT_PLAY_MV_LIST_CHANGE = 212;
    public static final int EVENT_PLAY_MV_CHANGE = 213;
    public static final int EVENT_MV_ERROR = 214;
    public static final int EVENT_MV_DEFINITION_CHANGE = 215;
    public static final int EVENT_MV_SIZE_CHANGE = 216;
    public static final int EVENT_LIVE_STATUSE = 217;
    public static final int EVENT_PLAY_SPEED_CHANGE = 218;

    public static final int EVENT_SERVICE_STATE_CHANGED = 500;
    public static final int EVENT_PLAY_START = 501;


    public static final int EVENT_AUDIO_FOCUS_CHANGED = 600;

    /**
     * Public and final, so readers can use it directly; the predicates below only compare it
     * against one constant each.
     */
    public final int eventType;
    /**
     * The constructor stores whatever the caller passes without a null check, so getContext and
     * getIntent can return null.
     */
    private Context mContext;
    private Intent mIntent;

    public PlayEvent(int eventType, Context context, Intent intent) {
        this.eventType = eventType;
        this.mContext = context;
        this.mIntent = intent;
    }

    public Context getContext() {
        return mContext;
    }

    public Intent getIntent() {
        return mIntent;
    }

    /**
     * Only six event types have a predicate. For the rest, compare eventType directly; for
     * example, an error event is eventType == EVENT_ERROR, which is 209.
     */
    public boolean isPlayListChanged() {
        return eventType == EVENT_PLAY_LIST_CHANGE;
    }

    public boolean isPlayStateChanged() {
        return eventType == EVENT_PLAY_STATE_CHANGE;
    }

    public boolean isPlaySongChanged() {
        return eventType == EVENT_PLAY_SONG_CHANGE;
    }

    public boolean isPlayModeChanged() {
        return eventType == EVENT_PLAY_MODE_CHANGE;
    }

    public boolean isPlayStartChanged() {
        return eventType == EVENT_PLAY_START_CHANGE;
    }

    public boolean isRadioNextChanged() {
        return eventType == EVENT_RADIO_NEXT_CHANGE;
    }

    @Override
    public String toString() {
        // String concatenation calls toString on the Context and Intent, and a null field prints
        // as "null" instead of throwing.
        return "PlayEvent{" +
                "eventType=" + eventType +
                ", mContext=" + mContext +
                ", mIntent=" + mIntent +
                '}';
    }
}
