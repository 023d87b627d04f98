/*
 * Forwards player-process events and queries to one PlayerProcessCallback registered through
 * setCallback. When none is registered, notifications are dropped and queries return fixed
 * defaults. getInstance lazily creates the shared helper. On every call it also checks that the
 * player service is open and no callback is set, and if so asks the main-process interface to
 * init. The helper also stores an IPlaySpeedInterface, which is only set and read back and never
 * forwarded.
 */
package com.tencent.qqmusicplayerprocess.util;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicsdk.player.listener.AudioFocusInt;
import com.tencent.qqmusicsdk.player.listener.NormalAudioFocus;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

public class PlayerProcessHelper {

    public static final String TAG = "PlayerProcessHelper";
    public static PlayerProcessHelper instance;

    /**
     * Stored and returned as is; none of the forwarding methods touch it.
     */
    public IPlaySpeedInterface playSpeedInterface;

    /**
     * When null, each void forwarder does nothing and each query returns its own default.
     */
    public PlayerProcessCallback callback;

    /**
     * The main-process check runs on every call, not just the first. A failure of that request is
     * logged and swallowed, and the instance is returned either way, possibly still with no
     * callback.
     */
    public static PlayerProcessHelper getInstance() {
        if (instance == null) {
            synchronized (PlayerProcessHelper.class) {
                if (instance == null) {
                    instance = new PlayerProcessHelper();
                }
            }
        }
        if(QQMusicServiceHelper.isPlayerServiceOpen()){
            if(instance.getCallback() == null ){
                // the callback lives in the main process; ask it to register again
                try {
                    if(QQPlayerServiceNew.getMainProcessInterfaceOrDefault() != null){
                        QQPlayerServiceNew.getMainProcessInterfaceOrDefault().init();
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/util/PlayerProcessHelper",
                            "getInstance");
                    SDKLog.printException(TAG,e);
                }
            }
        }
        return instance;
    }
    
    public void setRepeatEnabled(boolean isRepeat) {
        if (callback != null) {
            callback.setRepeatEnabled(isRepeat);
        }
    }

    public void onSeek(int time, long startTime) {
        if (callback != null) {
            callback.onSeek(time, startTime);
        }
    }

    /**
     * Replaces any earlier callback; passing null sends every forwarder back to its defaults.
     */
    public void setCallback(PlayerProcessCallback callback) {
        this.callback = callback;
    }

    public void setPlaySpeedInterface(IPlaySpeedInterface playSpeedInterface) {
        this.playSpeedInterface = playSpeedInterface;
    }

    public void saveAudioPath(String id, String path) {
        if (callback != null) {
            callback.saveAudioPath(id,path);
        }
    }

    public void updateProgress(String playingpath, long currentPosition) {
        if (callback != null) {
            callback.updateProgress(playingpath,currentPosition);
        }
    }

    public void recordPlayPosition(String playingpath, long currentPosition) {
        if (callback != null) {
            callback.recordPlayPosition(playingpath, currentPosition);
        }
    }

    /**
     * Unlike the other boolean queries, which default to false, this one reports true when no
     * callback is set.
     */
    public boolean isPlayable() {
        if (callback != null) {
            return callback.isPlayable();
        }
        return true;
    }

    public void onPlayStopped() {
        if (callback != null) {
            callback.onPlayStopped();
        }
    }

    public boolean isLocalFile(String playingpath) {
        if(callback != null) {
            return callback.isLocalFile(playingpath);
        }
        return false;
    }

    public boolean isSongCached(String playingpath) {
        if(callback != null) {
            return callback.isSongCached(playingpath);
        }
        return  false;
    }

    public void onPlayPrepared() {
        if (callback != null) {
            callback.onPlayPrepared();
        }
    }

    /**
     * Falls back to a NormalAudioFocus for the given context both when no callback is set and when
     * the callback returns null, so the result is never null.
     */
    public AudioFocusInt getAudioFocus(Context context) {
        AudioFocusInt audioFocus = null;
        if (callback != null) {
            audioFocus = callback.getAudioFocus(context);
        }
        if (audioFocus == null) {
            audioFocus = new NormalAudioFocus(context);
        }
        return audioFocus;
    }

    public AudioInformation getAudioInformation(String path) {
        if (callback != null) {
            return callback.getAudioInformation(path);
        }
        return null;
    }

    /**
     * Returns -1 when no callback is set, the same default used by getPlaybackState.
     */
    public long getCurrentPosition() {
        if (callback != null) {
            return callback.getCurrentPosition();
        }
        return -1;
    }

    public int getPlaybackState() {
        if (callback != null) {
            return callback.getPlaybackState();
        }
        return -1;
    }

    public PlayerProcessCallback getCallback() {
        return callback;
    }

    /**
     * Returns null without a callback, so callers must cope with having no notification.
     */
    public Notification buildNotification(SongInfomation songInfo) {
        if (callback != null) {
            return callback.buildNotification(songInfo);
        }
        return null;
    }

    public IPlaySpeedInterface getPlaySpeedInterface() {
        return playSpeedInterface;
    }

    public String getSongId() {
        if (callback != null) {
            return callback.getSongId();
        }
        return null;
    }

    public String getPlayingUrl() {
        if (callback != null) {
            return callback.getPlayingUrl();
        }
        return null;
    }

    /**
     * Null intents and intents without an action are dropped before reaching the callback.
     */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getAction() == null) {
            return;
        }
        if (callback != null) {
            callback.handleIntent(intent);
        }
    }

    public boolean canSeek(long seekPos){
        if (callback != null) {
            return callback.canSeek(seekPos);
        }
        return false;
    }

    public boolean isPlaying() {
        if (callback != null) {
            return callback.isPlaying();
        }
        return false;
    }

    public void release() {
        if (callback != null) {
            callback.release();
        }
    }

    public void onServiceCreated(Service service) {
        if (callback != null) {
            callback.onServiceCreated(service);
        }
    }

    public void onPause() {
        if (callback != null) {
            callback.onPause();
        }
    }

    public void onSongChanged(SongInfomation songInfo, boolean isPlay) {
        if (callback != null) {
            callback.onSongChanged(songInfo, isPlay);
        }
    }

    public void showMessage(Context context, String message) {
        if (callback != null) {
            callback.showMessage(context, message);
        }
    }

    public void onServiceStop() {
        if (callback != null) {
            callback.onServiceStop();
        }
    }

    public void setErrorState(String path,int error) {
        if(callback != null){
            callback.setErrorState(path, error);
        }
    }

    public void onSongUrlResolved(SongInfomation songInfo, long offsetInSong, String url) {
        if(callback != null){
            callback.onSongUrlResolved(songInfo, offsetInSong,url);
        }

    }

    public void onSongStart(SongInfomation songInfo, long startTime) {
        if(callback != null){
            callback.onSongStart(songInfo, startTime);
        }
    }
}
