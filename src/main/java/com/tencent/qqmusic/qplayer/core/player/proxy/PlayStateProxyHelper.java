/*
 * Forwards play-state questions to PlayStateHelper without adding logic of its own. Methods that
 * take an int classify the given state code, while those without arguments query PlayStateHelper
 * directly. Most methods are static, but isDoNothing and isPlaying are instance methods reached
 * through INSTANCE.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy;

import com.tencent.qqmusicsdk.protocol.PlayStateHelper;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class PlayStateProxyHelper {

    @NotNull
    public static final PlayStateProxyHelper INSTANCE = new PlayStateProxyHelper();

    @JvmStatic
    public static final void touchState(int state) {
        PlayStateHelper.touch(state);
    }

    public final boolean isDoNothing(int state) {
        return PlayStateHelper.isDoNothingState(state);
    }

    @JvmStatic
    public static final boolean isEndedState(int state) {
        return PlayStateHelper.isEndedState(state);
    }

    public final boolean isPlaying() {
        return PlayStateHelper.isPlayingForUI();
    }

    @JvmStatic
    public static final boolean isBuffering() {
        return PlayStateHelper.isBufferingForUI();
    }

    @JvmStatic
    public static final boolean isPaused() {
        return PlayStateHelper.isPausedForUI();
    }

    @JvmStatic
    public static final boolean isPlayingState(int state) {
        return PlayStateHelper.isPlayingForUI(state);
    }

    @JvmStatic
    public static final boolean isBufferingState(int state) {
        return PlayStateHelper.isBufferingForUI(state);
    }

    @JvmStatic
    public static final boolean isPausedState(int state) {
        return PlayStateHelper.isPausedForUI(state);
    }

    @JvmStatic
    public static final boolean isStoppedState(int state) {
        return PlayStateHelper.isStopedForUI(state);
    }
}
