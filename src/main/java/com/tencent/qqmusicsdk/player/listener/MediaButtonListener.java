/*
 * Connects the player to Android's system media controls. It routes hardware media-button,
 * headset-plug and audio-becoming-noisy broadcasts to receivers, and publishes playback state,
 * position and song metadata through a RemoteControlClient. register() first builds the shared
 * component name, PendingIntent and broadcast receivers in initMediaButtonInfo. It then claims
 * media buttons through the AudioManager, falling back to a MediaSession, and registers the remote
 * control client; unregister() undoes the two halves in reverse order, and a flag per half stops
 * either from being repeated. Song changes arrive through playSong and through broadcasts handled
 * by handleBroadCast, and both end in play(), which pushes the converted play state only when it
 * changed. register, unregister, play, pause, playSong and updateMetadata also forward to a
 * MediaButtonListenerForTv built in init.
 */
package com.tencent.qqmusicsdk.player.listener;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.Rating;
import android.media.RemoteControlClient;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.tencent.config.BroadcastAction;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccar.mediacontrol.QQMusicMediaButtonReceiver;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicsdk.player.playlist.PlayListManager;
import com.tencent.qqmusicsdk.protocol.PlayStateHelper;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.utils.BroadcastUtils;
import com.tencent.qqmusicsdk.utils.PendingIntentUtils;

import java.lang.reflect.Method;

public class MediaButtonListener implements BaseMediaListener {
    public static String TAG = "MediaButtonListener";
    /**
     * Static and so shared by every instance; setMediaAlive and setMediaDead write it and mirror
     * the same value into MediaButtonListenerForTv.
     */
    public static boolean mediaAlive = false;
    public static boolean staticFlag = false;
    public Context context;
    public AudioManager audioManager = null;
    public PendingIntent pendingIntent = null;
    public BroadcastReceiver actionReceiver = null;
    public BroadcastReceiver mediaButtonReceiver = null;
    public QQMusicMediaButtonReceiver qqMusicMediaButtonReceiver = null;
    public RemoteControlClient remoteControlClient = null;
    /**
     * Set from the result of registerRemoteControlClient. unregister() clears it only when
     * unregistering succeeds, so after a failed unregister a later register() skips the remote
     * control client.
     */
    public boolean isRegistered;
    /**
     * Same rule as isRegistered, but for the media-button half: set by registerMediaButtonReceiver
     * and cleared only by a successful unregisterMediaButtonReceiver.
     */
    public boolean isMediaButtonRegistered;
    /**
     * Last converted state sent by play(). A converted state of 0 is never stored, because play()
     * returns before the assignment.
     */
    public int lastPlayState;
    /**
     * Id of the song whose artwork is cached in coverBitmap. registerRemoteControlClient resets it
     * to 0 so the cover is fetched again for the next song.
     */
    public long lastSongId;
    public Bitmap coverBitmap;
    /**
     * Built in initMediaButtonInfo and used in three places: inside pendingIntent and in the
     * AudioManager register and unregister calls. It must therefore exist before either
     * registration runs.
     */
    public ComponentName mediaButtonComponent;
    /**
     * When null or empty, the default MediaButtonReceiver class is used as the component.
     */
    public String receiverClassName;
    public MediaSessionCompat mediaSession;
    /**
     * Fallback session from the last branch of registerMediaButtonReceiver, kept so
     * unregisterMediaButtonReceiver can release it.
     */
    private MediaSession buttonSession;
    /**
     * Guards initMediaButtonInfo together with pendingIntent. Cleared on unregister so the
     * receivers are registered again on the next register().
     */
    private boolean receiversRegistered;
    /**
     * Assigned by init, so it points at the most recently constructed listener, whichever
     * constructor built it.
     */
    public static MediaButtonListener instance;
    public MediaButtonListenerForTv tvListener = null;

    public MediaButtonListener(Context ctx) {
        init(ctx, null);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Creates a listener only when none exists yet; after that, the context argument is ignored
     * and the existing instance is returned.
     */
    public static MediaButtonListener getInstance(Context context) {
        if (instance == null) {
            instance = new MediaButtonListener(context);
        }
        return instance;
    }

    public static void setMediaAlive() {
        SDKLog.debug(TAG, "setMediaAlive");
        mediaAlive = true;
        MediaButtonListenerForTv.setMediaAlive();
    }

    public static void setMediaDead() {
        SDKLog.debug(TAG, "setMediaDead");
        mediaAlive = false;
        MediaButtonListenerForTv.setMediaDead();
    }

    //unregister广播监听
    public final boolean unregisterMediaButtonReceiver() {
        // Receivers and the fallback session are released before the AudioManager call. They are
        // gone even when this method returns false.
        boolean success = true;
        BroadcastUtils.INSTANCE.unregisterReceiver(context, mediaButtonReceiver);
        BroadcastUtils.INSTANCE.unregisterReceiver(context, actionReceiver);
        if (qqMusicMediaButtonReceiver != null) {
            BroadcastUtils.INSTANCE.unregisterReceiver(context, qqMusicMediaButtonReceiver);
        }
        // With this false, the next initMediaButtonInfo passes its guard and builds and registers
        // new receivers.
        receiversRegistered = false;
        if (buttonSession != null) {
            buttonSession.release();
            buttonSession = null;
        }

        // Tries the AudioManager method by reflection first and the direct call second. The result
        // is false only when both attempts throw.
        try {
            Method m = audioManager.getClass().getDeclaredMethod("unregisterMediaButtonEventReceiver",
                    ComponentName.class);
            m.invoke(audioManager, mediaButtonComponent);
            SDKLog.info(TAG, "MediaButtonTest unRegisterMediaButtonReceiver() use invoke()!");
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener",
                    "unRegisterMediaButtonReceiver");
            SDKLog.error(TAG, e);
            try {
                SDKLog.info(TAG, "MediaButtonTest unRegisterMediaButtonReceiver() use mAudioManager.unregisterMediaButtonEventReceiver()!");
                audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent);
            } catch (Throwable t) {
                MethodCallLogger.logException(t, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener",
                        "unRegisterMediaButtonReceiver");
                logRegisterFailure(t);
                success = false;
                SDKLog.info(TAG, "MediaButtonTest unRegisterMediaButtonReceiver() fail!");
            }
        }

        return success;
    }


    //unregister远控
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final boolean unregisterRemoteControlClient() {
        // Uses the same two-step approach as registration: reflection first, then the direct
        // AudioManager call if reflection failed.
        boolean success = false;
        try {
            Method m = audioManager.getClass().getDeclaredMethod("unregisterRemoteControlClient", RemoteControlClient.class);
            m.invoke(audioManager, remoteControlClient);
            success = true;
            SDKLog.info(TAG, "MediaButtonTest unRegister() invoke success");
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener",
                    "unregisterRemoteControlClient");
            SDKLog.error(TAG, e);
        }

        try {
            if (!success) {
                try {
                    audioManager.unregisterRemoteControlClient(remoteControlClient);
                    success = true;
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener",
                            "unregisterRemoteControlClient");
                    SDKLog.error(TAG, e);
                }
            }


            SDKLog.info(TAG, "MediaButtonTest unRegister() unregisterRemoteControlClient success or not:"
                    + success);

            // The client is dropped only after a successful unregister, so
            // registerRemoteControlClient builds a new one next time. On failure the old client
            // stays and unregister() keeps isRegistered true.
            if (success) {
                remoteControlClient = null;
                SDKLog.info(TAG, "set mRemoteControlClient null");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener",
                    "unregisterRemoteControlClient");
            SDKLog.error(TAG, e);
            return false;
        }
        return success;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final void updatePlayProgress(SongInfomation song, int state) {
        // Nothing is sent until registerRemoteControlClient has created the client. The position
        // comes from getPlayPosition, which is -1 while the player service is closed, and the
        // speed is fixed at 1.0.
        if (remoteControlClient == null) {
            SDKLog.warn(TAG, "[updatePlayProgress]: remoteControllerClient still not register");
            return;
        }
        SDKLog.debug(TAG, "updatePlayProgress: mRemoteControlClient.setPlaybackState");
        remoteControlClient.setPlaybackState(state, getPlayPosition(), 1.0f);
    }

    @SuppressLint("NewApi")
    @Override
    public void register() {
        // The TV listener is registered first, whatever happens in the rest of this method.
        tvListener.register();

        // Must run before both registrations, because they read mediaButtonComponent and
        // pendingIntent, which this call sets up.
        initMediaButtonInfo();

        // Both registrations share one try, so an exception from the first skips the second; the
        // flags then keep their old values.
        try {
            if (!isMediaButtonRegistered) {
                isMediaButtonRegistered = registerMediaButtonReceiver();
                SDKLog.info(TAG, "register() registerMediaButtonReceiver:"
                        + isMediaButtonRegistered);
            } else {
                SDKLog.info(TAG, "register() already registerMediaButtonReceiver");
            }
            if (!isRegistered) {
                isRegistered = registerRemoteControlClient();
                SDKLog.info(TAG, "register() registerRemoteControlClient:"
                        + isRegistered);
            } else {
                SDKLog.info(TAG, "register() already registerRemoteControlClient");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener",
                    "register");
            SDKLog.error(TAG, e);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void unregister() {
        // Unregisters the remote control client before the media-button receiver, the reverse of
        // register().
        tvListener.unregister();

        try {
            if (isRegistered) {
                isRegistered = !(unregisterRemoteControlClient());
                SDKLog.info(TAG, "unregister() mIsRegistered:" + isRegistered);
            } else {
                SDKLog.info(TAG, "unregister() not mIsRegistered");
            }
            if (isMediaButtonRegistered) {
                isMediaButtonRegistered = !(unregisterMediaButtonReceiver());
                SDKLog.info(TAG, "unregister() mMediaButtonRegistered:"
                        + isMediaButtonRegistered);
            } else {
                SDKLog.info(TAG, "unregister() not mMediaButtonRegistered");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener",
                    "unRegister");
            SDKLog.error(TAG, e);
        }
    }

    @Override
    public void updateMetadata(MediaMetadataCompat mMetaData) {
        tvListener.updateMetadata(mMetaData);
    }

    @Override
    public void play() {
        tvListener.play();

        try {
            // For example, a service state of 4 converts to 3; it is pushed only if lastPlayState
            // is not already 3.
            int state = convertPlayState(QQMusicServiceHelper.playerService.getPlayState());
            // Returning here leaves lastPlayState unchanged, so an unmapped state does not count
            // as a change.
            if (state == 0) {
                SDKLog.error(TAG, "[updatePlayState] STATE_NONE return");
                return;
            }
            // Pushes a state to the system only when it changes. pause() sets lastPlayState
            // to -1 to force the next push even if the state is unchanged.
            if (state == lastPlayState) {
                SDKLog.error(TAG, "Same state when setPlayState");
                return;
            }
            lastPlayState = state;
            if (state < 0) {
                SDKLog.info(TAG, "notifyMetaChangeToSystem play State error,exit!!!");
                return;
            }
            SongInfomation song = PlayListManager.getInstance().getCurSong();
            SDKLog.info(TAG, "updatePlayState " + state);
            updatePlayProgress(song, state);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener",
                    "updatePlayState");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener",
                    "updatePlayState");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener",
                    "updatePlayState");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener",
                    "updatePlayState");
            e.printStackTrace();
        }
    }

    /**
     * Returns null in every case. The session made in registerMediaButtonReceiver lives only in
     * buttonSession and is not exposed here.
     */
    @Override
    public MediaSessionCompat getMediaSession() {
        SDKLog.info(TAG, "getMediaSession called");
        return null;
    }

    /**
     * Seeks from system controls reach the player through the position-update callback in
     * setRemoteControlCallbacks, not through this override.
     */
    @Override
    public void seekTo(long pos) {

    }

    @Override
    public void pause() {
        SDKLog.info(TAG, "onSeekChange");
        // No real state is -1, so the next play() always differs from it. That sends the
        // new position after a seek; for example, playing state 3 compared with -1 is pushed
        // again.
        lastPlayState = -1;
        tvListener.pause();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void playSong(SongInfomation plySong, String playSongName) {
        try {
            // The TV listener gets the call before the null checks, so it sees even a null song.
            tvListener.playSong(plySong, playSongName);

            if (plySong == null) {
                return;
            }

            // Without a registered client there is nowhere to publish metadata, so nothing below
            // runs until register() has succeeded.
            if (remoteControlClient == null) {
                return;
            }

            // Pushes the current play state and refreshes the transport flags before writing
            // metadata.
            play();
            updateTransportFlags();
            // The caller's name wins; the song's own name is used only when playSongName is null.
            String songFullName = playSongName == null ? plySong.getName() : playSongName;
            SDKLog.info(TAG, "notifyMetaChangeToSystem call song name:" + songFullName + ",songId = "
                    + plySong.getId() + ",mLastSongId = " + lastSongId);
            // editMetadata(true) starts from empty metadata. Every key, including an unchanged
            // artwork bitmap, must be written again on each call.
            RemoteControlClient.MetadataEditor editor = remoteControlClient.editMetadata(true);

            initMediaEditorData(editor, songFullName, plySong);
            // After registration lastSongId is 0, so a song with id 42 fetches its cover and sets
            // lastSongId to 42. A second call for the same song reuses coverBitmap.
            if (lastSongId != plySong.getId()) {
                coverBitmap = QQPlayerServiceNew.getMainProcessInterfaceOrDefault()
                        .getSongCover(plySong, 0);
            }
            lastSongId = plySong.getId();
            editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, coverBitmap);

            editor.apply();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener",
                    "notifyMetaChangeToSystem");
            SDKLog.error(TAG, e);
        }
    }

    /**
     * Returns -1 when the player service is not open, instead of reading a time from it.
     */
    public long getPlayPosition() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            return QQMusicServiceHelper.playerService.getSystemTime();
        } else {
            return -1;
        }
    }

    @Override
    public void sendCustomAction(String action, Bundle extras) {

    }

    // maps player states to the RemoteControlClient playback states passed to setPlaybackState
    public int convertPlayState(int mState) {
        // Any state not listed below falls through as 0, which play() treats as "no
        // state" and ignores. Several source states share one output; for example, both 5 and 501
        // become 2.
        int ret = 0;
        SDKLog.debug(TAG, "getPlayState mState = " + mState);
        switch (mState) {
            case 9:
            case 1002:
                ret = 9;
                break;
            case 2:
            case 3:
            case 101:
            case 1001:
                ret = 8;
                break;
            case 4:
                ret = 3;
                break;
            case 5:
            case 501:
                ret = 2;
                break;
            case 6:
            case 7:
            case 601:
                ret = 1;
                break;
        }
        SDKLog.debug(TAG, "getPlayState ret = " + ret);
        return ret;
    }

    /**
     * A null intent returns before any comparison. Otherwise the action is matched
     * case-insensitively against the two broadcast actions, and play() runs only when the intent
     * carries extras.
     */
    public final void handleBroadCast(Intent intent) {
        String action = intent != null ? intent.getAction() : "";
        if (intent == null) {
            return;
        }
        if (BroadcastAction.getMetaChangedAction().equalsIgnoreCase(action)
                || BroadcastAction.getPlaySongChangedAction().equalsIgnoreCase(action)) {
            if (intent.getExtras() != null) {
                play();
            }
        } else {
            SDKLog.info(TAG, "[handleBroadCast]: not BroadcastAction.ACTION_PLAYSTATE_CHANGED"
                    + " or BroadcastAction.ACTION_PLAYSONG_CHANGED return");
        }
    }

    /**
     * Static bridge used by the anonymous receiver in initMediaButtonInfo to reach handleBroadCast
     * on its listener.
     */
    public static void dispatchBroadcast(MediaButtonListener that, Intent intent) {
        that.handleBroadCast(intent);
    }

    /**
     * Shared by both constructors. A null context is only logged, which leaves audioManager null
     * for the later register and unregister calls.
     */
    public void init(Context ctx, String receiverClassName) {
        context = ctx;
        // Makes this object the one that getInstance returns from now on.
        instance = this;
        this.receiverClassName = receiverClassName;
        try {
            if (context != null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            } else {
                SDKLog.error(TAG, "ctx is null");
            }
        } catch (Throwable throwable) {
            MethodCallLogger.logException(throwable, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener",
                    "init");
            SDKLog.error(TAG, throwable);
        }
        // The TV listener is always created, even when ctx is null, because most listener calls
        // use it without a null check.
        tvListener = new MediaButtonListenerForTv(ctx);
    }

    // 初始化pendingIntent和mediaButtonComponent
    @SuppressLint("WrongConstant")
    public final void initMediaButtonInfo() {
        if (pendingIntent != null && receiversRegistered) { // 初始化过一次之后就不用再初始化pendingIntent了
            return;
        }
        SDKLog.info(TAG, "initMediaButtonInfo 1 " + receiverClassName);
        // Names the default MediaButtonReceiver unless receiverClassName is non-empty; the same
        // component is put into the media-button intent below.
        mediaButtonComponent = new ComponentName(context.getPackageName(),
            TextUtils.isEmpty(receiverClassName)? MediaButtonReceiver.class.getName() : receiverClassName);
        // Enables that component in the package manager. DONT_KILL_APP asks the system not to kill
        // the app's process for the change.
        context.getPackageManager().setComponentEnabledSetting(
                mediaButtonComponent,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON);
        i.setComponent(mediaButtonComponent);
        // FLAG_CANCEL_CURRENT replaces any earlier broadcast PendingIntent with request code 0 for
        // the same intent. Because of the null check below, this runs at most once per listener.
        if (pendingIntent == null) {
            pendingIntent = PendingIntentUtils.INSTANCE.getBroadcastPendingIntent(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastAction.getMetaChangedAction());
        intentFilter.addAction(BroadcastAction.getPlaySongChangedAction());
        // New receiver objects replace the fields each time this point is reached. The guard above
        // limits that to the first call and to calls after unregisterMediaButtonReceiver.
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SDKLog.info(TAG, "onReceive: " + intent);
                dispatchBroadcast(MediaButtonListener.this, intent);
            }
        };
        mediaButtonReceiver =  new MediaButtonReceiver();
        IntentFilter innerButtonFilter = new IntentFilter();
        innerButtonFilter.addAction("com.tencent.qqmusiccar.action.MEDIA_BUTTON_INNER_MUSICMEDIA");
        innerButtonFilter.addAction("com.tencent.qqmusiccar.action.MEDIA_BUTTON_INNER_ONKEY");
        innerButtonFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        IntentFilter buttonFilter = new IntentFilter();
        //button intent
        buttonFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
        //headset plug
        buttonFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        //audio becoming noisy
        buttonFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        buttonFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        // The extra QQMusicMediaButtonReceiver is registered at runtime only when
        // receiverClassName equals that exact class name.
        if (receiverClassName != null
                && receiverClassName.equals("com.tencent.qqmusiccar.mediacontrol.QQMusicMediaButtonReceiver")) {
            qqMusicMediaButtonReceiver = new QQMusicMediaButtonReceiver();
            IntentFilter f = new IntentFilter();
            f.addAction(Intent.ACTION_MEDIA_BUTTON);
            f.addAction(Intent.ACTION_HEADSET_PLUG);
            f.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            SDKLog.info(TAG, "registerReceiver: " + receiverClassName);
            BroadcastUtils.INSTANCE.registerReceiver(context, qqMusicMediaButtonReceiver, f, Context.RECEIVER_EXPORTED);
        }

        // One mediaButtonReceiver is registered twice. It is exported for the system's button,
        // headset and noisy broadcasts, and not exported for the two inner actions.
        BroadcastUtils.INSTANCE.registerReceiver(context, mediaButtonReceiver, buttonFilter, Context.RECEIVER_EXPORTED);
        BroadcastUtils.INSTANCE.registerReceiver(context, mediaButtonReceiver, innerButtonFilter, Context.RECEIVER_NOT_EXPORTED);
        BroadcastUtils.INSTANCE.registerReceiver(context, actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        // Set only after all registrations, so the guard skips this method only once the receivers
        // are in place.
        receiversRegistered = true;
    }

    @SuppressLint("NewApi")
    public void initMediaEditorData(RemoteControlClient.MetadataEditor editor, String playSongName, SongInfomation plySong) {
        try {
            editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, playSongName);
            editor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, plySong.getSingerName());
            editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, plySong.getAlbumName());
            // Prefers the service's duration and falls back to the song's own when the service
            // reports 0. For example, 0 and a song length of 240000 give 240000.
            long duration = QQMusicServiceHelper.playerService.getDuration() == 0 ? plySong.getDuration() : QQMusicServiceHelper.playerService.getDuration();
            SDKLog.debug(TAG, "initMediaEditorData duration = " + duration);
            editor.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
            // The track-number key carries the current position in the play list, and the
            // disc-number key carries the play-list size.
            editor.putLong(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER, QQMusicServiceHelper.playerService.getCurPlayPos());
            editor.putLong(MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER, QQMusicServiceHelper.playerService.getPlayListSize());
            editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, plySong.getSingerName());
            // Makes the rating editable from the remote controls. Edits come back through the
            // metadata-update listener set in setRemoteControlCallbacks.
            editor.addEditableKey(RemoteControlClient.MetadataEditor.RATING_KEY_BY_USER);
            editor.putObject(RemoteControlClient.MetadataEditor.RATING_KEY_BY_USER,
                    Rating.newHeartRating(QQPlayerServiceNew.getMainProcessInterfaceOrDefault().isFavorite(plySong)));
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener",
                    "initMediaEditorData");
            SDKLog.error(TAG, e);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setRemoteControlCallbacks(RemoteControlClient remoteControlClient) {
        if (remoteControlClient == null) {
            return;
        }
        remoteControlClient.setPlaybackPositionUpdateListener(new RemoteControlClient.OnPlaybackPositionUpdateListener() {
            @Override
            public void onPlaybackPositionUpdate(long newPositionMs) {
                SDKLog.info(getTag(), "[onPlaybackPositionUpdate][event:seek newPositionMs begin][data:][state:]");
                // Seek requests are dropped while the player service is not open.
                if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                    try {
                        PlayListManager.getInstance().seek(newPositionMs, false, 0);
                        // After the seek, playback resumes if it was paused for the UI.
                        if (PlayStateHelper.isPausedForUI()) {
                            SDKLog.info(getTag(), "[onPlaybackPositionUpdate][event:after seek,resume play][state:]");
                            PlayListManager.getInstance().resume(false, 0);
                        }
                        SDKLog.info(getTag(), "[onPlaybackPositionUpdate] seek newPositionMs = %s" + newPositionMs);
                    } catch (Exception e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener$2",
                                "onPlaybackPositionUpdate");
                        SDKLog.error(getTag(), "set play current time error!", e);
                    }
                }
            }
        });
        remoteControlClient.setMetadataUpdateListener(new RemoteControlClient.OnMetadataUpdateListener() {
            @Override
            public void onMetadataUpdate(int key, Object newValue) {
                SDKLog.debug(getTag(), "key = " + key+ "，value = " + newValue);
                // Only a heart-style rating on the user-rating key changes the favorite state;
                // every other key or style is only logged.
                if (key == RemoteControlClient.MetadataEditor.RATING_KEY_BY_USER) {
                    Rating rating = (Rating) newValue;
                    if (rating.getRatingStyle() == Rating.RATING_HEART) {
                        try {
                            QQPlayerServiceNew.getMainProcessInterfaceOrDefault().setFavorite(rating.hasHeart());
                        } catch (Exception e) {
                            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener$3",
                                    "onMetadataUpdate");
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Writes the API level and the throwable's message to the error log.
     */
    public final void logRegisterFailure(Throwable throwable) {
        SDKLog.error(TAG, "MediaButtonTest failed to registerMediaButtonReceiver for api: "
                + Build.VERSION.SDK_INT
                + throwable.getMessage());
    }

    // 注册广播监听
    public final boolean registerMediaButtonReceiver() {
        try {
            SDKLog.info(TAG, "MediaButtonTest registerMediaButtonReceiver() api:"
                    + Build.VERSION.SDK_INT);
            SDKLog.info(TAG, "MediaButtonTest registerMediaButtonReceiver() for api above :"
                    + Build.VERSION_CODES.FROYO);
            try {
                Method method = audioManager.getClass().getDeclaredMethod("registerMediaButtonEventReceiver",
                        ComponentName.class);
                method.invoke(audioManager, mediaButtonComponent);
                SDKLog.info(TAG, "MediaButtonTest registerMediaButtonReceiver() use invoke()");

                return true;
            } catch (Throwable e0) {
                MethodCallLogger.logException(e0, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener",
                        "registerMediaButtonReceiver");
                logRegisterFailure(e0);
                try {
                    SDKLog.info(TAG, "MediaButtonTest registerMediaButtonReceiver() use mAudioManager.registerMediaButtonEventReceiver()");
                    audioManager.registerMediaButtonEventReceiver(mediaButtonComponent);

                    return true;
                } catch (Throwable e1) {
                    MethodCallLogger.logException(e1, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener",
                            "registerMediaButtonReceiver");
                    logRegisterFailure(e1);
                    try {
                        SDKLog.info(TAG, "MediaButtonTest " +
                                "MediaButtonTest registerMediaButtonReceiver() for api above :"
                                + Build.VERSION_CODES.LOLLIPOP);
                        // This session is kept in buttonSession, not in the mediaSession field,
                        // so unregisterMediaButtonReceiver can release it.
                        MediaSession mediaSession = new MediaSession(context, TAG);
                        buttonSession = mediaSession;
                        // The session sends media buttons to the same pendingIntent built in
                        // initMediaButtonInfo, and it is set active so it can receive them.
                        mediaSession.setMediaButtonReceiver(pendingIntent);
                        mediaSession.setActive(true);
                        mediaSession.setPlaybackState(new PlaybackState.Builder()
                                .setActions(
                                        PlaybackState.ACTION_PLAY
                                                | PlaybackState.ACTION_STOP
                                                | PlaybackState.ACTION_PAUSE
                                                | PlaybackState.ACTION_FAST_FORWARD
                                                | PlaybackState.ACTION_SKIP_TO_PREVIOUS
                                                | PlaybackState.ACTION_SKIP_TO_NEXT
                                                | PlaybackState.ACTION_PLAY_PAUSE)
                                .build());
                        SDKLog.info(TAG, "MediaButtonTest registerMediaButtonReceiver() use MediaSession");

                        return true;
                    } catch (Throwable e2) {
                        MethodCallLogger.logException(e2, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener",
                                "registerMediaButtonReceiver");
                        logRegisterFailure(e2);
                        SDKLog.error(TAG, "MediaButtonTest failed to registerMediaButtonReceiver! "
                                + "I've tried tons of register methods but in vain! "
                                + "api : " + Build.VERSION.SDK_INT);
                    }
                }
            }
        } catch (Throwable throwable) {
            MethodCallLogger.logException(throwable, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener",
                    "registerMediaButtonReceiver");
            MethodCallLogger.logException(throwable, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener",
                    "registerMediaButtonReceiver");
            MethodCallLogger.logException(throwable, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener",
                    "registerMediaButtonReceiver");
            MethodCallLogger.logException(throwable, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener",
                    "registerMediaButtonReceiver");
            logRegisterFailure(throwable);
        }

        return false;
    }

    // 注册远控
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final boolean registerRemoteControlClient() {
        boolean success = false;
        try {
            if (remoteControlClient == null) {
                remoteControlClient = new RemoteControlClient(pendingIntent);
                updateTransportFlags();
                setRemoteControlCallbacks(remoteControlClient);
                SDKLog.info(TAG, "create new RemoteControlClient");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener",
                    "registerRemoteControlClient");
            SDKLog.error(TAG, e);
            return false;
        }

        try {
            // Reflection is tried first; the direct AudioManager call runs only if reflection
            // threw.
            try {
                Method method = audioManager.getClass().getDeclaredMethod("registerRemoteControlClient",
                        RemoteControlClient.class);
                method.invoke(audioManager, remoteControlClient);
                success = true;
                SDKLog.info(TAG, "MediaButtonTest register().invoke success");
            } catch (Throwable e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener",
                        "registerRemoteControlClient");
                SDKLog.error(TAG, e);
            }

            if (!success) {
                try {
                    audioManager.registerRemoteControlClient(remoteControlClient);
                    success = true;
                } catch (Throwable e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener",
                            "registerRemoteControlClient");
                    SDKLog.error(TAG, e);
                }
            }

            SDKLog.info(TAG, "MediaButtonTest register() registerRemoteControlClient success or not:"
                    + success);
            // Resets the cached song id so the next playSong fetches the cover again, unless that
            // song's id is 0.
            lastSongId = 0;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener",
                    "registerRemoteControlClient");
            SDKLog.error(TAG, e);
            return false;
        }
        return success;
    }

    /**
     * Advertises the supported transport keys; called when the client is created and again on each
     * playSong. Does nothing before the client exists.
     */
    public void updateTransportFlags() {
        if (remoteControlClient != null) {
            int transportFlags = RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                    | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
                    | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                    | RemoteControlClient.FLAG_KEY_MEDIA_NEXT
                    | RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
                    | RemoteControlClient.FLAG_KEY_MEDIA_POSITION_UPDATE
                    | RemoteControlClient.FLAG_KEY_MEDIA_FAST_FORWARD
                    | RemoteControlClient.FLAG_KEY_MEDIA_REWIND
                    | 0x00000200;
            remoteControlClient.setTransportControlFlags(transportFlags);
        }
    }

    /**
     * Releases only the media-button half and leaves the remote control client and isRegistered as
     * they are.
     */
    public void unregisterMediaButton() {
        if (isMediaButtonRegistered) {
            isMediaButtonRegistered = !(unregisterMediaButtonReceiver());
            SDKLog.info(TAG, "unregister() mMediaButtonRegistered:"
                    + isMediaButtonRegistered);
        } else {
            SDKLog.info(TAG, "unregister() not mMediaButtonRegistered");
        }
    }

    /**
     * Same as the one-argument constructor, but also passes the receiver class name to
     * initMediaButtonInfo; null or empty selects the default receiver.
     */
    public MediaButtonListener(Context ctx, String receiverClassName) {
        init(ctx, receiverClassName);
    }
}
