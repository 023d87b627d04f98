/*
 * Media control contract covering song info updates, headset and media button handling, audio
 * focus requests, marking a user pause, and registering IPlayerProcessInterface callbacks.
 */
package com.tencent.qqmusicplayerprocess.service;

import com.tencent.qqmusicsdk.protocol.SongInfomation;

import org.jetbrains.annotations.Nullable;

/**
 * Interface for media playback control service
 */
public interface IMediaControlService {
    void updateSongInfo(@Nullable SongInfomation info);

    boolean isHeadsetPlugged();

    void registerMediaButton();

    boolean requestFocus();

    boolean requestAudioFocus();

    void setUserPaused();

    void registerCallback(@Nullable IPlayerProcessInterface callback);

    void unregisterCallback(@Nullable IPlayerProcessInterface callback);
}
