package com.tencent.qqmusic.qplayer.core.player.proxy;

import com.tencent.qqmusicsdk.protocol.PlayStateHelper;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

/**
 * Thin forwarders to PlayStateHelper. Playing, buffering, paused and stopped use the helper's
 * "ForUI" checks.
 */
public final class PlayStateProxyHelper {

    @NotNull
    public static final PlayStateProxyHelper INSTANCE = new PlayStateProxyHelper();

    @JvmStatic
    public static final void touchState(int i) {
        PlayStateHelper.touch(i);
    }

    public final boolean isDoNothing(int i) {
        return PlayStateHelper.isDoNothingState(i);
    }

    @JvmStatic
    public static final boolean isEndedState(int i) {
        return PlayStateHelper.isEndedState(i);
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
    public static final boolean isPlayingState(int i) {
        return PlayStateHelper.isPlayingForUI(i);
    }

    @JvmStatic
    public static final boolean isBufferingState(int i) {
        return PlayStateHelper.isBufferingForUI(i);
    }

    @JvmStatic
    public static final boolean isPausedState(int i) {
        return PlayStateHelper.isPausedForUI(i);
    }

    @JvmStatic
    public static final boolean isStoppedState(int i) {
        return PlayStateHelper.isStopedForUI(i);
    }
}
