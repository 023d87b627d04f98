/*
 * Keeps one media session in step with the player service so that media buttons and system
 * transport controls can drive playback. register builds the session through setupComponent and
 * registerMediaButtonReceiver, and its callback forwards play, skip, seek, rating, repeat and
 * shuffle requests to QQMusicServiceHelper.playerService. updateMetadata, play, pause and seekTo
 * push metadata, lyrics, state and position back to the session; updateMetadata returns early
 * until register has run, and the state setters skip publishing while mediaSession is null.
 * unregister and releaseMediaSession tear the session down, disable the receiver component and
 * cancel the pending intent.
 */
package com.tencent.qqmusicsdk.player.listener;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RemoteControlClient;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.audio.supersound.playspeed.PlaySpeedSourceKt;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.util.MMKVSP;
import com.tencent.qqmusicsdk.player.playermanager.TryPlayPlayerKt;
import com.tencent.qqmusicsdk.protocol.PlayStateHelper;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLogEx;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;
import com.tencent.qqmusicsdk.utils.PendingIntentUtils;

import java.lang.reflect.Field;

/**
 * Bridges one MediaSessionCompat to the player service: transport controls from the session drive
 * QQMusicServiceHelper.playerService, and player state, position and metadata are published back to the
 * session. Use getInstance; the constructor replaces the shared instance whenever it runs.
 */
public class MediaButtonListenerForTv implements BaseMediaListener {

    /**
     * Tag used by every log line in this class and returned by getTag.
     */
    public static String logTag = "MediaButtonListenerForTv";
    /**
     * Volatile so the double-checked locking in getInstance sees a fully assigned reference.
     */
    public static volatile MediaButtonListenerForTv instance;

    /**
     * Evaluated when the class loads by calling isMediaButtonEnabled, which calls getInstance and
     * so creates the shared instance as a side effect. setMediaAlive and setMediaDead overwrite it
     * later; in this class it is only read for debug logging.
     */
    public static boolean isRegisteredFromOut = MediaButtonListenerForTv.isMediaButtonEnabled();

    /**
     * Set by setupComponent to MediaButtonReceiver in this package; handed to the session and
     * disabled again by releaseMediaSession.
     */
    public ComponentName componentName;
    /**
     * Created once by setupComponent and reused by later registrations until releaseMediaSession
     * cancels and nulls it.
     */
    public PendingIntent pendingIntent = null;
    public MediaSessionCompat mediaSession;
    /**
     * updateMetadata reads the lyric under this key and pushes it through setLyric as well, while
     * the full metadata, key included, still goes to the session.
     */
    public static final String lyricMetadataKey = "android.media.metadata.LYRIC";

    public Context mContext;
    /**
     * Bound to the main looper; session callbacks are delivered on it, and releaseMediaSession
     * clears its queued messages.
     */
    public Handler mHandler;

    /**
     * Shared by registration, setPlayState and setPlayStateForce, so the actions mask set once at
     * registration is kept in every later build.
     */
    public PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
    /**
     * Last state published by setPlayState, used to skip repeat publishes; pause sets it to -1 to
     * force the next one. Its initial 0 equals STATE_NONE, which setPlayState never publishes
     * anyway.
     */
    public int lastState;

    /**
     * Called directly from the session callback with the media button intent instead of through a
     * system broadcast.
     */
    public MediaButtonReceiver mediaButtonReceiver = new MediaButtonReceiver();

    public static String getTag() {
        return logTag;
    }

    /**
     * Returns only the persisted flag, which defaults to true; the instance's registered flag is
     * looked up just for the log line.
     */
    public static boolean isMediaButtonEnabled() {
        boolean ret = MMKVSP.INSTANCE.getBoolean("key_media_button_enable", true);
        boolean isRegistered = getInstance(UtilContext.getContext()).registered;
        SDKLogEx.getInstance().info(logTag, "enable ret = " + ret + " isRegistered = " + isRegistered);
        return ret;
    }

    /**
     * Returns the service's current position, or -1 when the service is not open;
     * setPlayStateForce treats a negative time as a request for this value.
     */
    private long getPlayPosition() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            return QQMusicServiceHelper.playerService.getSystemTime();
        }
        return -1;
    }

    /**
     * The context is used only on the first call that creates the instance; later calls ignore it.
     */
    public static MediaButtonListenerForTv getInstance(Context context) {
        if (instance == null) {
            synchronized (MediaButtonListenerForTv.class) {
                if (instance == null) {
                    instance = new MediaButtonListenerForTv(context);
                }
            }
        }
        return instance;
    }

    public MediaButtonListenerForTv(Context context) {
        mContext = context;
        instance = this;
        // The handler always uses the main looper, whatever thread constructs the listener.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Maps the service's integer play states onto PlaybackStateCompat states, for example both 5
     * and 501 become STATE_PAUSED. Any code not listed yields STATE_NONE, which setPlayState
     * refuses to publish.
     */
    private int convertPlayState(int state) {
        switch (state) {
            case 4: {
                return PlaybackStateCompat.STATE_PLAYING;
            }
            case 2:
            case 3:
            case 101:
            case 1001: {
                return PlaybackStateCompat.STATE_BUFFERING;
            }
            case 5:
            case 501: {
                return PlaybackStateCompat.STATE_PAUSED;
            }
            case 6:
            case 7:
            case 601: {
                return PlaybackStateCompat.STATE_STOPPED;
            }
            case 9:
            case 1002: {
                return PlaybackStateCompat.STATE_ERROR;
            }
            default: {
                return PlaybackStateCompat.STATE_NONE;
            }
        }
    }

    /**
     * Order matters: the component and pending intent must exist before the session is built, the
     * callback is attached before setActive, and any earlier session is released before the new
     * one is assigned.
     */
    private boolean registerMediaButtonReceiver() {

        setupComponent();

        try {
            // Gives the calling thread a looper before the session is built; a failure is logged
            // and registration continues.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
        } catch (Exception e) {
            SDKLogEx.getInstance().exception(logTag, e);
        }

        SDKLogEx.getInstance().debug(logTag, "mIsRegisteredFromOut : " + isRegisteredFromOut);

        // Clearing this makes the next updateMetadata send the session activity to the new session
        // even if the name is unchanged.
        lastSessionActivity = "";
        MediaSessionCompat mss = null;
        try {
            // A configured factory may supply the session; if it is absent, throws or returns
            // null, a plain MediaSessionCompat is built with the same tag, component and intent.
            if (QQMusicConfigNew.getMediaSessionFactory() != null) {
                mss = (MediaSessionCompat) QQMusicConfigNew.getMediaSessionFactory().invoke(
                        mContext,
                        "QQMusicCar",
                        componentName,
                        pendingIntent
                );
            }
        } catch (Exception e) {
            SDKLogEx.getInstance().exception(logTag, e);
        }
        // The old session is released only after the factory has been asked for a new one.
        if (mediaSession != null) {
            mediaSession.release();
        }
        if (mss == null) {
            mediaSession = new MediaSessionCompat(
                    mContext,
                    "QQMusicCar",
                    componentName,
                    pendingIntent);
        } else {
            mediaSession = mss;
        }
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // supported transport actions bitmask
        stateBuilder.setActions(2360311L);
        // Publishes an initial state carrying the actions mask so controllers know which commands
        // are offered before any real play state arrives.
        PlaybackStateCompat playbackState = stateBuilder.build();
        mediaSession.setPlaybackState(playbackState);

        // Callbacks run on mHandler; each transport handler catches its own exceptions so a
        // service failure does not escape into the session.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onCustomAction(String action, Bundle extras) {
                super.onCustomAction(action, extras);
                // Custom actions go to the default handling first, then to the special-need
                // interface.
                QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().onCustomAction(action, extras);
            }

            public final void handleMediaButtonIntent(Intent mediaButtonEvent) {
                // Passes this listener's context and the raw intent straight to the receiver's
                // onReceive.
                mediaButtonReceiver.onReceive(getContext(MediaButtonListenerForTv.this), mediaButtonEvent);
            }

            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                SDKLogEx.getInstance().debug(logTag, "onMediaButtonEvent " + isRegisteredFromOut);
                PlayerScope.doOnPlaySupport(() -> handleMediaButtonIntent(mediaButtonEvent));
                return true;
            }

            @Override
            public void onPlay() {
                try {
                    SDKLogEx.getInstance().debug(logTag, "onPlay");
                    // paused: resume instead of starting over
                    if (QQMusicServiceHelper.playerService.getPlayState() == 5
                            || QQMusicServiceHelper.playerService.getPlayState() == 501) {
                        QQMusicServiceHelper.playerService.resume(false, 5);
                    } else {
                        // When the service is not paused, play is issued only if the UI is not
                        // already playing, so a repeated play command does not restart the song.
                        if (PlayStateHelper.isPlayingForUI()) {
                            SDKLogEx.getInstance().warn(logTag, "onPlay cmd while is playing");
                        } else {
                            QQMusicServiceHelper.playerService.play(5);
                        }
                    }
                } catch (Exception e) {
                    SDKLogEx.getInstance().error(logTag, "e : ", e);
                }
            }

            @Override
            public void onPause() {
                try {
                    SDKLogEx.getInstance().debug(logTag, "onPause");
                    QQMusicServiceHelper.playerService.setDucking(false, 5);
                } catch (Exception e) {
                    SDKLogEx.getInstance().error(logTag, "e : ", e);
                }
            }

            @Override
            public void onSkipToNext() {
                try {
                    SDKLogEx.getInstance().debug(logTag, "onSkipToNext");
                    QQMusicServiceHelper.playerService.next(5);
                } catch (Exception e) {
                    SDKLogEx.getInstance().error(logTag, "e : ", e);
                }
            }

            @Override
            public void onSkipToPrevious() {
                try {
                    SDKLogEx.getInstance().debug(logTag, "onSkipToPrevious");
                    QQMusicServiceHelper.playerService.prev(5);
                } catch (Exception e) {
                    SDKLogEx.getInstance().error(logTag, "e : ", e);
                }
            }

            @Override
            public void onStop() {
                try {
                    SDKLogEx.getInstance().debug(logTag, "onStop");
                    QQMusicServiceHelper.playerService.setAutoRepeat(false);
                } catch (Exception e) {
                    SDKLogEx.getInstance().error(logTag, "e : ", e);
                }
            }

            @Override
            public void onFastForward() {
                try {
                    SDKLogEx.getInstance().debug(logTag, "onFastForward");
                    // Jumps 20 s ahead only while the target stays below the duration; with
                    // position 170000 and duration 180000 the target 190000 is rejected and
                    // nothing seeks.
                    long totle = QQMusicServiceHelper.playerService.getDuration();
                    long pos = QQMusicServiceHelper.playerService.getSystemTime();
                    pos = pos + 20 * 1000;
                    if (pos < totle) {
                        QQMusicServiceHelper.playerService.seekWithFlags(pos, false, 5);
                    }
                } catch (Exception e) {
                    SDKLogEx.getInstance().error(logTag, "e : ", e);
                }
            }

            @Override
            public void onRewind() {
                try {
                    SDKLogEx.getInstance().debug(logTag, "onRewind");
                    // Goes back 10 s, clamped at the start: position 4000 becomes -6000, then 0.
                    long pos = QQMusicServiceHelper.playerService.getSystemTime();
                    pos = pos - 10 * 1000;
                    if (pos < 0)
                        pos = 0;
                    QQMusicServiceHelper.playerService.seekWithFlags(pos, false, 5);
                } catch (Exception e) {
                    SDKLogEx.getInstance().error(logTag, "e : ", e);
                }
            }

            @Override
            public void onSeekTo(long pos) {
                try {
                    // Stays 0 when no seek is performed, which keeps the final position check from
                    // republishing it.
                    long status = 0;
                    long totle = QQMusicServiceHelper.playerService.getDuration();
                    SDKLogEx.getInstance().debug(logTag, "totle : " + totle + " pos : " + pos);

                    //试听模式
                    SongInfomation info = QQMusicServiceHelper.playerService.getCurrentSong();
                    // In try-play mode a target outside the try window is ignored, and the current
                    // position is republished so the controller's seek bar snaps back.
                    if (TryPlayPlayerKt.isTryPlay(info)) {
                        if (pos < info.getTryPlayStart() || pos > info.getTryPlayEnd()) {
                            SDKLogEx.getInstance().info(logTag, "[onSeekTo]Try play, pos is outif range");
                            setPlayPosition(MediaButtonListenerForTv.this, getCurrentTime(MediaButtonListenerForTv.this));
                            return;
                        }
                    }

                    // An in-range target is published first so the controller moves at once, then
                    // the seek runs and its return value is kept in status.
                    if (pos <= totle && pos >= 0) {
                        MediaButtonListenerForTv.setPlayPosition(MediaButtonListenerForTv.this, pos);
                        status = QQMusicServiceHelper.playerService.seekWithFlags(pos, false, 5);

                    } else {
                        super.onSeekTo(pos);
                    }
                    //seek后可能需要重新播放
                    if (PlayStateHelper.isPausedForUI()) {
                        SDKLogEx.getInstance().info(logTag, "[onSeekTo][event:after seek,resume play]");
                        // The resume goes through QQPlayerServiceNew.getPlayerServiceInterface
                        // rather than playerService.
                        QQPlayerServiceNew.getPlayerServiceInterface().resume(false, 5);
                    }

                    long time = getCurrentTime(MediaButtonListenerForTv.this);
                    SDKLogEx.getInstance().debug(logTag, "seekResult : " + status + ", curTime : " + time);
                    // The seek result is republished only within 1 s of the service's current
                    // time: status 60000 with time 60400 publishes 60000, while status 0 from a
                    // skipped seek at time 60400 does not.
                    if (Math.abs(status - time) < 1000) {
                        MediaButtonListenerForTv.setPlayPosition(MediaButtonListenerForTv.this, status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSetRating(RatingCompat rating) {
                SDKLogEx.getInstance().debug(logTag, "onSetRating " + rating.getRatingStyle());
                super.onSetRating(rating);
                // Only heart ratings reach setFavorite; other rating styles are only logged.
                if (rating.getRatingStyle() == RatingCompat.RATING_HEART) {
                    try {
                        QQPlayerServiceNew.getMainProcessInterfaceOrDefault().setFavorite(rating.hasHeart());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSetRepeatMode(int repeatMode) {
                super.onSetRepeatMode(repeatMode);
                SDKLogEx.getInstance().debug(logTag, "onSetRepeatMode " + repeatMode);
                // None, all and group repeat all select play mode 103, repeat one selects 101, and
                // unknown values leave the mode unchanged.
                switch (repeatMode) {
                    case PlaybackStateCompat.REPEAT_MODE_NONE:
                    case PlaybackStateCompat.REPEAT_MODE_ALL:
                    case PlaybackStateCompat.REPEAT_MODE_GROUP:
                        try {
                            QQMusicServiceHelper.playerService.setPlayMode(103);
                        } catch (Exception e) {
                            MLog.error(logTag, e);
                        }
                        break;
                    case PlaybackStateCompat.REPEAT_MODE_ONE:
                        try {
                            QQMusicServiceHelper.playerService.setPlayMode(101);
                        } catch (Exception e) {
                            MLog.error(logTag, e);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSetShuffleMode(int shuffleMode) {
                super.onSetShuffleMode(shuffleMode);
                SDKLogEx.getInstance().debug(logTag, "onSetShuffleMode " + shuffleMode);
                // Shuffle none selects 103, the same mode as repeat none; shuffle all and group
                // select 105.
                switch (shuffleMode) {
                    case PlaybackStateCompat.SHUFFLE_MODE_NONE:
                        try {
                            QQMusicServiceHelper.playerService.setPlayMode(103);
                        } catch (Exception e) {
                            MLog.error(logTag, e);
                        }
                        break;
                    case PlaybackStateCompat.SHUFFLE_MODE_ALL:
                    case PlaybackStateCompat.SHUFFLE_MODE_GROUP:
                        try {
                            QQMusicServiceHelper.playerService.setPlayMode(105);
                        } catch (Exception e) {
                            MLog.error(logTag, e);
                        }
                        break;
                    default:
                        break;
                }
            }
        }, mHandler);
        SDKLogEx.getInstance().debug(logTag, "MediaSession setActive");
        // Activation comes last, after the flags, state and callback are in place.
        mediaSession.setActive(true);
        // Always returns true; register ignores the result and relies on exceptions instead.
        return true;
    }

    /**
     * Only flips the static flag; the session itself is untouched.
     */
    public static void setMediaAlive() {
        SDKLogEx.getInstance().debug(logTag, "setMediaAlive");
        isRegisteredFromOut = true;
    }

    public static void setMediaDead() {
        SDKLogEx.getInstance().debug(logTag, "setMediaDead");
        isRegisteredFromOut = false;
    }

    /**
     * Set only after registerMediaButtonReceiver returns without throwing; guards repeat register
     * calls and gates updateMetadata.
     */
    public boolean registered = false;

    @Override
    @SuppressLint("NewApi")
    public void register() {
        try {
            if (registered) {
                SDKLogEx.getInstance().debug(logTag, "already register");
                return;
            }
            // If building the session throws, registered stays false so a later register tries
            // again.
            registerMediaButtonReceiver();
            registered = true;
            SDKLogEx.getInstance().debug(logTag, "register");
        } catch (Exception e) {
            SDKLogEx.getInstance().exception(logTag, e);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void unregister() {
        if (!registered) {
            SDKLogEx.getInstance().debug(logTag, "not Register");
            return;
        }
        SDKLogEx.getInstance().debug(logTag, "unRegister");
        try {
            // registered is cleared below even when releasing throws.
            releaseMediaSession();
        } catch (Exception e) {
            SDKLogEx.getInstance().exception(logTag, e);
        }

        registered = false;
    }

    /**
     * Class name of the last session activity sent; static, so shared by every instance.
     */
    public static String lastSessionActivity = "";

    @Override
    public void updateMetadata(MediaMetadataCompat metaData) {
        if (metaData == null) {
            // re-register the session shortly after releasing it
            this.unregister();
            // The re-register runs on a fresh main-looper handler, not mHandler, so
            // releaseMediaSession's clearing of mHandler does not cancel it.
            new Handler(Looper.getMainLooper()).postDelayed(() -> register(), 500);
            return;
        }
        if (!registered) {
            SDKLogEx.getInstance().warn(logTag, "[updateMetaData] is not registered");
            return;
        }
        if (mediaSession == null) {
            SDKLogEx.getInstance().warn(logTag, "mMediaSession == null");
            return;
        }
        if (!mediaSession.isActive()) {
            SDKLogEx.getInstance().warn(logTag, "mMediaSession.setActive2 == true");
            // A session found inactive is reactivated before metadata is applied.
            mediaSession.setActive(true);
        }
        // play back activity
        String activity = metaData.getString("sessionActivity");
        // The "sessionActivity" entry wins; the display description is the fallback, and an empty
        // result never replaces the stored name.
        if (TextUtils.isEmpty(activity)) {
            activity = metaData.getString("android.media.metadata.DISPLAY_DESCRIPTION");
        }
        if (!lastSessionActivity.equals(activity)) {
            if (!TextUtils.isEmpty(activity)) {
                lastSessionActivity = activity;
                setStartActivity(activity);
            }
        }
        // Republishes play state before the metadata; setPlayState skips the publish if the state
        // has not changed.
        setPlayState();


        // set lyric
        String lyric = metaData.getString(lyricMetadataKey);
        if (lyric != null) {
            SDKLogEx.getInstance().debug(logTag, "metadata = set lyric " + lyric.length());
            // setLyric also returns early on an empty lyric.
            setLyric(lyric);
        } else {
            SDKLogEx.getInstance().debug(logTag, "metadata = no lyric data");
        }
        SDKLogEx.getInstance().debug(logTag, "metadata size = " + metaData.getBundle().size());
        mediaSession.setMetadata(metaData);
    }

    @Override
    public void play() {
        // Republishes through setPlayState, so an unchanged state is not sent again.
        setPlayState();
    }

    @Override
    public MediaSessionCompat getMediaSession() {
        SDKLogEx.getInstance().info(logTag, "getMediaSession called");
        return mediaSession;
    }

    /**
     * Static helpers let the session callback reach the listener's private state and methods.
     */
    public static void setPlayPosition(MediaButtonListenerForTv listener, long position) {
        listener.setPlayStateForce(position);
    }

    public static long getCurrentTime(MediaButtonListenerForTv listener) {
        return listener.getPlayPosition();
    }

    public static Context getContext(MediaButtonListenerForTv listener) {
        return listener.mContext;
    }

    @Override
    public void seekTo(long time) {
        // Bypasses setPlayState's duplicate check so the new position is published even when the
        // state is unchanged.
        setPlayStateForce(time);
    }

    @Override
    public void pause() {
        SDKLogEx.getInstance().info(logTag, "onSeekChange");
        // force update play state
        lastState = -1;
        play();
    }

    @Override
    public void sendCustomAction(String action, Bundle extras) {
        MLog.info(logTag, "[sendMediaSessionEvent] event" + action + ", isEmptyMediaSession: " + (mediaSession == null));
        // Events are dropped when no session exists.
        if (mediaSession != null) {
            mediaSession.sendSessionEvent(action, extras);
        }
    }


    @Override
    public void playSong(SongInfomation songInfo, String songPath) {

    }

    public final void setupComponent() {

        // The receiver component is enabled on every call, while the pending intent is built only
        // once, with request code 0 and FLAG_CANCEL_CURRENT.
        componentName = new ComponentName(mContext.getPackageName(), MediaButtonReceiver.class.getName());

        PackageManager pm = mContext.getPackageManager();
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        if (pendingIntent == null) {
            Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            mediaButtonIntent.setComponent(componentName);
            pendingIntent = PendingIntentUtils.INSTANCE.getBroadcastPendingIntent(mContext, 0,
                    mediaButtonIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
        }
    }

    /**
     * Finds the session's declared field mImpl, then that object's field mRccObj, and writes the
     * lyric into its RemoteControlClient metadata. If neither field exists nothing is written, yet
     * the success line is still logged; exceptions are logged and otherwise ignored.
     */
    public final void setLyric(String lyric) {
        if (TextUtils.isEmpty(lyric)) {
            return;
        }
        if (mediaSession == null) {
            MLog.i(logTag, "[setLyricDataForMIUI] mMediaSession is null");
            return;
        }
        try {
            Field fields[] = mediaSession.getClass().getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                fields[i].setAccessible(true);
                if (fields[i].getName().equals("mImpl")) {
                    Object mImpl = fields[i].get(mediaSession);
                    Field[] implFields = mImpl.getClass().getDeclaredFields();
                    for (int j = 0; j < implFields.length; j++) {
                        implFields[j].setAccessible(true);
                        if (implFields[j].getName().equals("mRccObj")) {
                            Object rccObj = implFields[j].get(mImpl);
                            // lyric metadata key read on MIUI
                            ((RemoteControlClient) rccObj)
                                    .editMetadata(true)
                                    .putString(1000, lyric)
                                    .apply();
                        }
                    }
                }
            }
            SDKLogEx.getInstance().debug(logTag, "metadata = set lyric success");
        } catch (Exception e) {
            SDKLogEx.getInstance().exception(logTag, e);
        }
    }

    /**
     * Converts the service state, drops STATE_NONE and repeats of lastState, then publishes the
     * state with the current position and playback speed.
     */
    public final void setPlayState() {
        try {
            int state;
            long playTime;
            float playBackSpeed;
            int mState = QQMusicServiceHelper.playerService.getPlayState();
            state = convertPlayState(mState);
            playBackSpeed = PlaySpeedSourceKt.getCurrentSpeed();

            SDKLogEx.getInstance().debug(logTag, "setPlayState state =  " + state + " mState = " + mState + " playBackSpeed :" + playBackSpeed + " + mMediaSession : " + mediaSession);
            if (state == PlaybackStateCompat.STATE_NONE) {
                SDKLogEx.getInstance().warn(logTag, "[setPlayState]  STATE_NONE return");
                return;
            }
            if (state == lastState) {
                SDKLogEx.getInstance().warn(logTag, "Same state when setPlayState");
                return;
            }
            lastState = state;

            // The position is read only after both filters pass.
            playTime = getPlayPosition();

            stateBuilder.setState(state, playTime, playBackSpeed);
            SDKLogEx.getInstance().info(logTag, "set state " + state + " and play time " + playTime);
            if (mediaSession != null) {
                mediaSession.setPlaybackState(stateBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike setPlayState, publishes every state, including STATE_NONE, and leaves lastState
     * alone. A raw service state 0 forces time 0; a negative time is replaced by the service
     * position, so seekTo(-1) while playing publishes the live position.
     */
    public final void setPlayStateForce(long time) {
        try {
            int state;
            long playTime;
            float playBackSpeed;
            int mState = QQMusicServiceHelper.playerService.getPlayState();

            state = convertPlayState(mState);
            if (mState == 0) {
                time = 0;
            }
            playTime = time;
            playBackSpeed = PlaySpeedSourceKt.getCurrentSpeed();

            if (playTime < 0) {
                playTime = getPlayPosition();
            }
            stateBuilder.setState(state, playTime, playBackSpeed);
            if (mediaSession != null) {
                mediaSession.setPlaybackState(stateBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the activity class by name; an unknown name throws, is logged, and leaves the session
     * activity unchanged, while updateMetadata has already stored the name in lastSessionActivity.
     */
    public final void setStartActivity(String activityName) {

        try {
            Class<?> activityClass = Class.forName(activityName);
            Intent intent = new Intent(mContext, activityClass);
            PendingIntent pIntent;
            // Request code 99 with FLAG_UPDATE_CURRENT makes later calls update the same pending
            // intent instead of stacking new ones.
            pIntent = PendingIntentUtils.INSTANCE.getActivityPendingIntent(mContext, 99, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            SDKLogEx.getInstance().info(logTag, "setStartActivity:" + activityName);
            if (mediaSession != null) {
                mediaSession.setSessionActivity(pIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the callback before deactivating and releasing so no command arrives mid-teardown;
     * the receiver component is disabled only when a session existed, while the pending intent and
     * handler queue are cleared either way.
     */
    public final void releaseMediaSession() {
        if (mediaSession != null) {
            mediaSession.setCallback(null);
            mediaSession.setActive(false);
            mediaSession.release();
            mediaSession = null;
            PackageManager pm = mContext.getPackageManager();
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
        if (pendingIntent != null) {
            pendingIntent.cancel();
            pendingIntent = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
