/*
 * Supplies the play position, mapped play state, track metadata and seek handling that the
 * inherited MediaButtonListener needs for a RemoteControlClient. Each value is read from the
 * callback that QQMusicMediaControlService holds. The base class is given the class name of
 * QQMusicMediaButtonReceiver. Each method catches the exception getPlayerProcessForMedia throws
 * when no callback is registered and falls back to a default.
 */
package com.tencent.qqmusiccar.mediacontrol;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicsdk.player.listener.MediaButtonListener;
import com.tencent.qqmusicsdk.protocol.PlayStateHelper;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

public class QQMusicMediaButtonListener extends MediaButtonListener {
    public final static String TAG = "QQMusicMediaButtonListener";
    /**
     * Must equal the fully qualified name of QQMusicMediaButtonReceiver. It is a plain string, so
     * moving or renaming that class requires updating it by hand.
     */
    public final static String RECEIVER_CLASS_NAME = "com.tencent.qqmusiccar.mediacontrol.QQMusicMediaButtonReceiver";

    public QQMusicMediaButtonListener(Context context) {
        super(context, RECEIVER_CLASS_NAME);
    }

    @Override
    public void init(Context context, String mediaButtonClassName) {
        super.init(context, mediaButtonClassName);
    }

    /**
     * Returns -1 when no callback is registered, because the throw lands in the catch. Otherwise
     * it returns the current position, which the helper's callback reports as 0 when the player
     * service is absent.
     */
    @Override
    public long getPlayPosition() {
        try {
            if (QQMusicMediaControlService.getPlayerProcessForMedia() != null) {
                return QQMusicMediaControlService.getPlayerProcessForMedia().getCurPlayPos();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccar/mediacontrol/QQMusicMediaButtonListener", "getCurrentPlayTime");
            MLog.warn(TAG, e.getMessage());
        }
        return -1L;
    }

    /**
     * Reads the state from the callback at each call and checks it in order: playing, then paused
     * or 0, then buffering, otherwise stopped. For example, a state of 0 maps to PLAYSTATE_PAUSED.
     * With no callback the result stays -1.
     */
    @Override
    public int convertPlayState(int origin) {
        int state = -1;
        try {
            if (QQMusicMediaControlService.getPlayerProcessForMedia() != null) {
                int playState = QQMusicMediaControlService.getPlayerProcessForMedia().getPlayState();
                if (PlayStateHelper.isPlayingForUI(playState)) {
                    state = RemoteControlClient.PLAYSTATE_PLAYING;
                } else if (PlayStateHelper.isPausedForUI(playState) || playState == 0) {
                    state = RemoteControlClient.PLAYSTATE_PAUSED;
                } else if (PlayStateHelper.isBufferingForUI(playState)) {
                    state = RemoteControlClient.PLAYSTATE_BUFFERING;
                } else {
                    state = RemoteControlClient.PLAYSTATE_STOPPED;
                }
                MLog.debug(TAG, "getPlayState:" + playState + " UI State:" + state);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccar/mediacontrol/QQMusicMediaButtonListener", "getPlayState");
            MLog.error(TAG, "getPlayState Media button listener get play state error!", e);
        }
        return state;
    }

    /**
     * Title comes from playTime, and artist and album artist from the singer name. Duration,
     * position and buffer state come from the callback. With no callback the first callback fetch
     * throws, so title, artist and album are written but the later fields are skipped.
     */
    @Override
    public void initMediaEditorData(RemoteControlClient.MetadataEditor editor, String playTime, SongInfomation send) {
        try {
            editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, playTime);
            editor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, send.getSingerName());
            editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, send.getAlbumName());
            editor.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION,
                    QQMusicMediaControlService.getPlayerProcessForMedia() != null
                            ? QQMusicMediaControlService.getPlayerProcessForMedia().getDuration() : 0);
            // The current play position is written under the CD track number key.
            editor.putLong(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER,
                    QQMusicMediaControlService.getPlayerProcessForMedia() != null
                            ? QQMusicMediaControlService.getPlayerProcessForMedia().getCurPlayPos() : 0);
            editor.putLong(14,
                    QQMusicMediaControlService.getPlayerProcessForMedia() != null
                            ? QQMusicMediaControlService.getPlayerProcessForMedia().getBufferState() : 0);
            editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, send.getSingerName());
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccar/mediacontrol/QQMusicMediaButtonListener", "initMediaEditorData");
            MLog.exception(TAG, e);
        }
    }

    @Override
    public void setRemoteControlCallbacks(RemoteControlClient rcc) {
        // Registered on the given client so that a seek from the system remote control reaches the
        // player.
        rcc.setPlaybackPositionUpdateListener(new RemoteControlClient.OnPlaybackPositionUpdateListener() {
            @Override
            public void onPlaybackPositionUpdate(long newPositionMs) {
                MLog.info(TAG, "[onPlaybackPositionUpdate][event:seek newPositionMs begin][data:][state:]");
                try {
                    if (QQMusicMediaControlService.getPlayerProcessForMedia() != null) {
                        QQMusicMediaControlService.getPlayerProcessForMedia().seekTo(newPositionMs, 0);
                        // After a seek, a paused player is restarted through setLooping(false), so
                        // seeking from the remote control also resumes play.
                        if (PlayStateHelper.isPausedForUI(QQMusicMediaControlService.getPlayerProcessForMedia().getPlayState())) {
                            MLog.info(TAG, "[onPlaybackPositionUpdate][event:after seek,resume play][state:]");
                            QQMusicMediaControlService.getPlayerProcessForMedia().setLooping(false);
                        }
                        MLog.info(TAG, "[onPlaybackPositionUpdate] seek newPositionMs = %s" + newPositionMs);
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusiccar/mediacontrol/QQMusicMediaButtonListener$1", "onPlaybackPositionUpdate");
                    MLog.error(TAG, "set play current time error!", e);
                }
            }
        });
    }
}
