package com.tencent.qqmusicplayerprocess.service;

import com.tencent.qqmusicsdk.protocol.SongInfomation;

import org.jetbrains.annotations.Nullable;

/**
 * Interface for media playback control service
 */
public interface IMediaControlService {
    void addToQueue(@Nullable SongInfomation info);

    boolean isStopped();

    void resume();

    boolean isBusy();

    boolean isPaused();

    void stop();

    /**
     * Callbacks are IPlayerProcessInterface instances and may be null in both register and
     * unregister.
     */
    void registerCallback(@Nullable IPlayerProcessInterface callback);

    void unregisterCallback(@Nullable IPlayerProcessInterface callback);
}
