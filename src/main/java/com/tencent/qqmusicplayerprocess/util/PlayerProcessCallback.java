/*
 * Declares the hooks the player process uses to query and notify its host. The queries cover the
 * current song, position, playback state, caching, local files and seekability. The notifications
 * cover progress, errors, song events (prepared, start, change, seek, pause, stop) and service
 * lifecycle. The interface also builds the audio focus handler and the playback notification.
 * PlayerProcessHelper forwards to one registered implementation and supplies defaults when none is
 * set.
 */
package com.tencent.qqmusicplayerprocess.util;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusicsdk.player.listener.AudioFocusInt;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

public interface PlayerProcessCallback {

    boolean canSeek(long seekPos);

    boolean isSongCached(String uri);

    void setErrorState(String url, int error);

    void saveAudioPath(String id, String path);

    /**
     * With no implementation registered, PlayerProcessHelper reports -1 here and for
     * getCurrentPosition.
     */
    int getPlaybackState();

    long getCurrentPosition();

    boolean isLocalFile(String uri);

    void updateProgress(String filePath, long progress);

    boolean isPlayable();

    String getPlayingUrl();

    void onSongUrlResolved(SongInfomation songInfo, long audioId, String songUrl);

    void recordPlayPosition(String playingpath, long progress);

    String getSongId();

    AudioInformation getAudioInformation(String url);

    void showMessage(Context context, String message);

    boolean isPlaying();

    AudioFocusInt getAudioFocus(Context context);

    void onPlayStopped();

    void onServiceStop();

    Notification buildNotification(SongInfomation songInfo);

    void onPlayPrepared();

    void handleIntent(Intent intent);

    void setRepeatEnabled(boolean isRepeat);

    void release();

    void onPause();

    void onServiceCreated(Service service);

    void onSongStart(SongInfomation songInfo, long startTime);

    void onSongChanged(SongInfomation songInfo, boolean isPlay);

    void onSeek(int time, long startTime);

}
