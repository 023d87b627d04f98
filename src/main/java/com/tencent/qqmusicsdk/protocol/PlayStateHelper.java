/*
 * Answers player-state questions for UI and engine callers by grouping PlayDefine.PlayState codes.
 * Most no-argument queries refresh mState from QQMusicServiceHelper.playerService when the service
 * is open, then test it with the matching int overload. When the service is closed, they reuse the
 * cached value instead. ignoreStateChanged uses lastState to drop repeated active states, and
 * touch turns a tap into releasing ducking, resuming or playing, depending on the live state.
 */
package com.tencent.qqmusicsdk.protocol;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicsdk.player.listener.AudioFocusListener;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

//播放状态工具类
public class PlayStateHelper {
	private static final String TAG = "PlayStateHelper";

	/**
	 * Holds the last state read from the service. It starts at 0, which is MEDIAPLAYER_STATE_IDLE,
	 * until a query runs while the service is open.
	 */
	private static int mState;

	/**
	 * Holds the previous state seen by ignoreStateChanged. It starts at -1, which matches no
	 * state, so the first call is not dropped as a repeat. setLastState lets callers reset it.
	 */
	private static int lastState = -1;

	public static int getCachedState() {
		return mState;
	}

	public static int getState() {
		if (QQMusicServiceHelper.isPlayerServiceOpen()) {
			mState = QQMusicServiceHelper.playerService.getPlayState();
			return mState;
		}
		// A closed service returns -1, which is not stored in mState, so getCachedState keeps the
		// older value.
		return -1;
	}

	public static void setLastState(int lastState) {
		PlayStateHelper.lastState = lastState;
	}

	/**
	 * Example: a lastState of STARTED (4) followed by PREPARED (2) is ignored, because both are
	 * active states. A lastState of PAUSED (5) followed by STARTED (4) is not ignored. IDLE and
	 * STOPPING are always ignored. lastState takes the new value on every call, whether or not the
	 * change is ignored.
	 */
	public static boolean ignoreStateChanged(int state) {
		try {
			boolean ignore = false;
			if (!isDoNothingState(state)) {
				if (state == PlayDefine.PlayState.MEDIAPLAYER_STATE_STARTED
						|| state == PlayDefine.PlayState.MEDIAPLAYER_STATE_INITIALIZED
						|| state == PlayDefine.PlayState.MEDIAPLAYER_STATE_PREPARING
						|| state == PlayDefine.PlayState.MEDIAPLAYER_STATE_PREPARED) {

					if (lastState == PlayDefine.PlayState.MEDIAPLAYER_STATE_STARTED
							|| lastState == PlayDefine.PlayState.MEDIAPLAYER_STATE_INITIALIZED
							|| lastState == PlayDefine.PlayState.MEDIAPLAYER_STATE_PREPARING
							|| lastState == PlayDefine.PlayState.MEDIAPLAYER_STATE_PREPARED) {
						ignore = true;
					}
				}
			} else {
				ignore = true;
			}

			lastState = state;
			return ignore;
		} catch (Exception e) {
			MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/PlayStateHelper", "ignoreStateChanged");
			SDKLog.d(PlayStateHelper.TAG, e);
			// If an exception occurs, lastState keeps its old value and the change is passed
			// through.
			return false;
		}
	}

	public static boolean isPlayingForUI() {
		if (QQMusicServiceHelper.isPlayerServiceOpen()) {
			mState = QQMusicServiceHelper.playerService.getPlayState();
		}
		return isPlayingForUI(mState);
	}

	public static boolean isPlayingForUI(int state) {
		return state == PlayDefine.PlayState.MEDIAPLAYER_STATE_INITIALIZED
				|| state == PlayDefine.PlayState.MEDIAPLAYER_STATE_PREPARED
				|| state == PlayDefine.PlayState.MEDIAPLAYER_STATE_PREPARING
				|| state == PlayDefine.PlayState.MEDIAPLAYER_STATE_STARTED
				|| state == PlayDefine.PlayState.MEDIAPLAYER_STATE_SEEK
				|| state == PlayDefine.PlayState.MEDIAPLAYER_STATE_LOADING_LIST;
	}

	public static boolean isPlayingForEngine() {
		if (QQMusicServiceHelper.isPlayerServiceOpen()) {
			mState = QQMusicServiceHelper.playerService.getPlayState();
		}
		return isPlayingForEngine(mState);
	}

	/**
	 * Unlike isPlayingForUI, this set includes PAUSING and STOPPING and excludes the preparing
	 * states, SEEK and LOADING_LIST.
	 */
	public static boolean isPlayingForEngine(int state) {
		return state == PlayDefine.PlayState.MEDIAPLAYER_STATE_STARTED
				|| state == PlayDefine.PlayState.MEDIAPLAYER_STATE_PAUSING
				|| state == PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPING;
	}

	public static boolean isPausedForUI() {
		if (QQMusicServiceHelper.isPlayerServiceOpen()) {
			mState =  QQMusicServiceHelper.playerService.getPlayState();
		}
		return isPausedForUI(mState);
	}

	public static boolean isPausedForUI(int state) {
		return state == PlayDefine.PlayState.MEDIAPLAYER_STATE_PAUSED
				|| state == PlayDefine.PlayState.MEDIAPLAYER_STATE_PAUSING;
	}

	public static boolean isLoadingListForUI() {
		if (QQMusicServiceHelper.isPlayerServiceOpen()) {
			mState = QQMusicServiceHelper.playerService.getPlayState();
		}
		return isLoadingListForUI(mState);
	}

	public static boolean isBufferingForUI() {
		if (QQMusicServiceHelper.isPlayerServiceOpen()) {
			mState = QQMusicServiceHelper.playerService.getPlayState();
		}
		return isBufferingForUI(mState);
	}

	public static boolean isBufferingForUI(int state) {
		return state == PlayDefine.PlayState.MEDIAPLAYER_STATE_BUFFERING;
	}

	public static boolean isLoadingListForUI(int state) {
		return state == PlayDefine.PlayState.MEDIAPLAYER_STATE_LOADING_LIST;
	}

	public static boolean isEndedState(int state) {
		return state == PlayDefine.PlayState.MEDIAPLAYER_STATE_END;
	}

	public static boolean isStopedForUI() {
		if (QQMusicServiceHelper.isPlayerServiceOpen()) {
			mState = QQMusicServiceHelper.playerService.getPlayState();
		}
		return isStopedForUI(mState);
	}

	public static boolean isStopedForUI(int state) {
		return state == PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPED
				|| state == PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPING
				|| state == PlayDefine.PlayState.MEDIAPLAYER_STATE_PLAYBACKCOMPLETED;
	}

	public static boolean isDoNothingState() {
		if (QQMusicServiceHelper.isPlayerServiceOpen()) {
			mState = QQMusicServiceHelper.playerService.getPlayState();
		}
		return isDoNothingState(mState);
	}

	public static boolean isDoNothingState(int state) {
		return state == PlayDefine.PlayState.MEDIAPLAYER_STATE_IDLE
				|| state == PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPING;
	}

	public static boolean isErrorOrStopState() {
		// This starts from 0 (IDLE) rather than the cached value, so a closed service always gives
		// false.
		int state = 0;
		if (QQMusicServiceHelper.isPlayerServiceOpen()) {
			state = QQMusicServiceHelper.playerService.getPlayState();
		}
		return isErrorOrStopState(state);
	}

	public static boolean isErrorOrStopState(int state) {
		return state == PlayDefine.PlayState.MEDIAPLAYER_STATE_ERROR
				|| state == PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPING
				|| state == PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPED;
	}

	/*
		按当前状态处理点击：
		播放中：恢复音量
		已暂停：恢复播放
		其他：执行播放
	 */
	public static void touch(int from) {
		// While the service is closed, a tap does nothing.
		if (QQMusicServiceHelper.isPlayerServiceOpen()) {
			final int state = getState();
			SDKLog.debug(TAG, "on touch from : " + from + "\n" + " and state is " + state);

			if (isPlayingForUI(state)) {
				QQMusicServiceHelper.playerService.setDucking(false, from); // 恢复音量
			} else if (isPausedForUI(state)) { // 已暂停
				// If the pause came from losing audio focus, the service is first told to seek
				// using its remaining time, and then playback resumes. A pause for any other
				// reason resumes directly.
				if (AudioFocusListener.getInstance(QQMusicServiceHelper.getAppContext()).checkPausedForFocusLoss()
						|| AudioFocusListener.getInstance(QQMusicServiceHelper.getAppContext()).checkPausedByTransientFocusLoss()) {
					QQMusicServiceHelper.playerService.seekWithFlags(QQMusicServiceHelper.playerService.getRemainingTime(), false, 4);
				}
				QQMusicServiceHelper.playerService.setPlayDirection(false, from); // 恢复播放
			} else {
				QQMusicServiceHelper.playerService.play(from); // 不处于已播放、已暂停，则执行播放
			}
		}
	}
}
