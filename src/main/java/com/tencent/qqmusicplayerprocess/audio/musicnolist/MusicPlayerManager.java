/*
 * Plays a single song outside the play list through its own AudioPlayerManager, and keeps that
 * playback from overlapping with play-list playback. On construction it registers a receiver for
 * the meta-changed broadcast, and pauses itself whenever the play-list player reports a playing
 * state. In the other direction, play and resume pause the main player service first. As the
 * PlayEventListener of its own player, it turns the start and state-change callbacks into package
 * broadcasts that carry the current play state, and ignores the rest. release exits the player and
 * unregisters the receiver.
 */
package com.tencent.qqmusicplayerprocess.audio.musicnolist;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.config.BroadcastAction;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.PlayEventListener;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicsdk.player.playermanager.AudioPlayerManager;
import com.tencent.qqmusicsdk.player.playlist.PlayListManager;
import com.tencent.qqmusicsdk.protocol.PlayDefine;
import com.tencent.qqmusicsdk.protocol.PlayStateHelper;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.utils.BroadcastUtils;

import kotlin.Pair;

import org.jetbrains.annotations.Nullable;

/**
 * 负责播放没有播放列表的歌曲
 */
public class MusicPlayerManager extends PlayDefine implements PlayEventListener {
    public static final String TAG = "MusicPlayerManager";
    public AudioPlayerManager playerManager = null;
    public Context context = null;
    /**
     * Set by play and cleared by stop, so getSongInfo returns null after stop.
     */
    public SongInfomation songInfo = null;
    /**
     * Nulled after unregistering so that a second release does not unregister it again.
     */
    private BroadcastReceiver receiver = null;

    @SuppressLint("WrongConstant")
    public MusicPlayerManager(Context context) {
        MLog.f(TAG, "[MusicPlayerManager]");
        this.context = context;
        // Passing this routes the player's callbacks to the notify methods below.
        playerManager = new AudioPlayerManager(context, this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastAction.ACTION_META_CHANGED);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // Reads the play-list player's state on every meta change instead of relying
                    // on the intent's contents.
                    int playerState = PlayListManager.getInstance(context).getPlayState();
                    //带播放列表的播放正在进行时，暂停本播放器
                    if (PlayStateHelper.isPlayingForUI(playerState)) {
                        pause(3005);
                    }
                }
            }
        };

        // Registered with the not-exported flag; unregistered in release.
        BroadcastUtils.INSTANCE.registerGlobalReceiver(this.context, receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public void release() {
        // Any exception is logged and swallowed. If handleExit throws, the receiver is not
        // unregistered in that call.
        try {
            if (playerManager != null) {
                playerManager.handleExit();
            }
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusicplayerprocess/audio/musicnolist/MusicPlayerManager",
                    "exit");
        }
    }

    public long getDuration() {
        return playerManager.getBufferLen();
    }

    public SongInfomation getSongInfo() {
        return songInfo;
    }

    public int getPlayState() {
        return playerManager.getPlayState();
    }

    public void pause(int isOnlyPlayNextTime) {
        MLog.f(TAG, "[pause]");
        playerManager.pause(false);
    }

    /**
     * Pauses the main player service only when it is open, so play and resume work when no service
     * is running.
     */
    public final void resetServiceState() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.playerService.pause(false, 15);
        }
    }

    /**
     * The start broadcast goes out first, so the play state it carries is read before the new song
     * starts. Then the main service is paused, the song is recorded and playback begins.
     */
    public void play(SongInfomation song, int startPos) {
        MLog.f(TAG, "[play] songInfo = " + song);
        sendStartBroadcast();
        resetServiceState();
        this.songInfo = song;
        playerManager.play(song, startPos);
    }

    public final void sendStartBroadcast() {
        sendBroadcast(BroadcastAction.ACTION_NO_MUSIC_LIST_PLAYSONG_CHANGED);
    }

    /**
     * Pauses the main service before resuming, as play does, so the two players do not sound
     * together.
     */
    public void resume() {
        MLog.f(TAG, "[resume]");
        resetServiceState();
        playerManager.resume(false, 0);
    }

    /**
     * The cast to int keeps only the low 32 bits, so times above Integer.MAX_VALUE wrap.
     */
    public long seek(long time) {
        MLog.f(TAG, "[seek] time = " + time);
        return playerManager.seek((int) time, false);
    }

    /**
     * A null or empty action sends nothing. Every broadcast carries the player's current play
     * state as an extra.
     */
    public final void sendBroadcast(String sBroadcast) {
        if (TextUtils.isEmpty(sBroadcast)) {
            return;
        }
        Intent intent = new Intent(sBroadcast);
        intent.putExtra(BroadcastAction.ACTION_SERVICE_KEY_PLAYSTATE, getPlayState());
        BroadcastUtils.INSTANCE.sendBroadcastToPackage(context, intent);
    }

    public void stop(int isOnlyPlayNextTime) {
        MLog.f(TAG, "[stop]");
        playerManager.stop(false);
        songInfo = null;
    }

    /**
     * Fired by the player when playback starts, and forwarded as the no-list start broadcast.
     */
    @Override
    public void notifyPlayStart() {
        sendBroadcast(BroadcastAction.ACTION_NO_MUSICLIST_START_PLAY);
    }

    /**
     * Sends the no-list state-changed broadcast. newState itself is not put in the intent;
     * receivers read the state from the extra added by sendBroadcast.
     */
    @Override
    public void notifyStateChanged(int newState) {
        String sBroadcast = BroadcastAction.ACTION_NO_MUSIC_LIST_PLAYSTATE_CHANGED;
        MLog.f(TAG, "[stateChange] sendBroadcast:" + sBroadcast);
        sendBroadcast(sBroadcast);
    }

    /**
     * This and the remaining callbacks take no action for this player.
     */
    @Override
    public void notifyPlayError(int what, int extra, int fd) {
    }

    @Override
    public void notifyPlaySongChanged() {
    }

    @Override
    public void notifyPlaylistChanged() {
    }

    @Override
    public void notifyPlaySeekComplete(int seekFrom) {
    }

    @Override
    public void notifyPlayEnd() {
    }

    @Override
    public void notifyPlayModeChanged(int newMode) {
    }

    @Override
    public void notifyEvent(int action, int k, int length) {
    }

    @Override
    public void notifyPlaySoundEffectChange(@Nullable Pair<Boolean, String> lastEffect, @Nullable Bundle newEffect) {
    }

    @Override
    public void notifyBufferCompleted() {
    }

    @Override
    public void notifyBackEvent(final int shouldRetry, final int position, @Nullable final String message) {
    }

}
