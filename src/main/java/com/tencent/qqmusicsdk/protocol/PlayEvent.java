/*
 * Carries one player notification: an event code plus the Android Context and Intent that came
 * with it. The constructor sets all three, and this class never changes them afterwards. Each
 * is... predicate compares eventType with one EVENT_ constant, so listeners can branch without
 * testing raw numbers.
 */
package com.tencent.qqmusicsdk.protocol;

import android.content.Context;
import android.content.Intent;

public class PlayEvent {
	public static final int EVENT_PLAY_STATE_CHANGE = 200; // 播放状态改变

	public static final int EVENT_PLAY_LIST_CHANGE = 201; // 列表改变

	public static final int EVENT_PLAY_SONG_CHANGE = 202; // 歌曲改变

	public static final int EVENT_PLAY_MODE_CHANGE = 203; // 播放模式改变

	/**
	 * No predicate below covers code 206; test eventType against it directly.
	 */
	public static final int EVENT_SEEK_CHANGE = 206; // pos改变

	public static final int EVENT_PLAY_START_CHANGE = 204; // 播放可以开始了

	public static final int EVENT_RADIO_NEXT_CHANGE = 205; // 切换到下一首的操作结束了

	/**
	 * This field is public and final, so listeners can read the raw code when no predicate fits.
	 */
	public final int eventType;

	private Context mContext;

	private Intent mIntent;

	public PlayEvent(int eventType, Context mContext, Intent mIntent) {
		this.eventType = eventType;
		this.mContext = mContext;
		this.mIntent = mIntent;
	}

	public Context getContext() {
		return mContext;
	}

	public Intent getIntent() {
		return mIntent;
	}

	/**
	 * 播放状态是否发生改变
	 */
	public boolean isPlayStateChanged() {
		return eventType == EVENT_PLAY_STATE_CHANGE;
	}

	/**
	 * 播放歌单是否发生改变
	 */
	public boolean isPlayListChanged() {
		return eventType == EVENT_PLAY_LIST_CHANGE;
	}

	/**
	 * 播放歌曲是否发生改变
	 */
	public boolean isPlaySongChanged() {
		return eventType == EVENT_PLAY_SONG_CHANGE;
	}

	/**
	 * 播放是否可以开始
	 */
	public boolean isPlayStartChanged() {
		return eventType == EVENT_PLAY_START_CHANGE;
	}

	public boolean isPlayModeChanged() {
		return eventType == EVENT_PLAY_MODE_CHANGE;
	}

	public boolean isRadioNextChanged() {
		return eventType == EVENT_RADIO_NEXT_CHANGE;
	}

	@Override
	public String toString() {
		// The Context and Intent are printed through their own toString, so the output can be
		// long.
		return "PlayEvent{" +
				"eventType=" + eventType +
				", mContext=" + mContext +
				", mIntent=" + mIntent +
				'}';
	}
}
