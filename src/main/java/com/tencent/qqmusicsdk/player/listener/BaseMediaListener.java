package com.tencent.qqmusicsdk.player.listener;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.tencent.qqmusicsdk.protocol.SongInfomation;

/**
 * Common surface of the media-button listeners; HeadSetPlugListener picks one implementation and
 * calls register and unregister on it.
 */
public interface BaseMediaListener {

    void register();

    void unregister();

    void updateMetadata(MediaMetadataCompat metadata);

    void play();

    MediaSessionCompat getMediaSession();

    void seekTo(long position);

    void pause();

    void playSong(SongInfomation song, String from);

    void sendCustomAction(String event, Bundle bundle);

}
