/*
 * Bridges the player to the system media controls by keeping one MediaSessionCompat, plus a media
 * button receiver registered with AudioManager, in step with PlayManager. A caller obtains the
 * shared instance, calls register() to build and activate the session, then pushes song changes
 * through setSongInfo and state changes through refreshPlaybackState. Each push reads the live
 * state and position from PlayManager, so the session always shows what the player reports at that
 * moment. Transport commands from the session arrive on the main thread and are routed to
 * PlayManager, MusicListManager or the TVS device control manager. unregister() tears the session
 * down, and a later register() builds a fresh one.
 */
package com.tencent.qqmusicwatch.listener;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.tencent.ai.tvs.api.MediaPlayerManager;
import com.tencent.ai.tvs.api.TVSApi;
import com.tencent.component.song.SongInfo;
import com.tencent.qqmusicwatch.common.Logger;
import com.tencent.qqmusicwatch.player.MusicListManager;
import com.tencent.qqmusicwatch.player.PlayManager;
import com.tencent.tvsdefaultimpl.player.PlayState;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class MediaSessionHelper {
    private static String TAG = "MediaButtonListener";
    /**
     * Shared instance that getInstance hands out; the constructor also overwrites it, so the most
     * recently constructed helper wins.
     */
    private static MediaSessionHelper instance;
    private Context context;
    private AudioManager audioManager;
    private ComponentName receiverName;
    private MediaSessionCompat mediaSession;
    /**
     * Guards register/unregister so a session is built at most once between teardowns; it only
     * becomes true after registerSession returns without throwing.
     */
    private boolean registered;
    /**
     * Main-looper handler passed with the session callback, so every transport command below runs
     * on the main thread whatever thread registered the session.
     */
    private Handler handler;
    /**
     * Broadcast intent aimed at MediaButtonReceiver; it is built once and handed to each new
     * session as its media button receiver.
     */
    PendingIntent pendingIntent = null;

    /**
     * Lazily creates the instance on first call; later calls ignore their context and return the
     * existing helper.
     */
    public static MediaSessionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MediaSessionHelper(context);
        }
        return instance;
    }

    /**
     * Enables the MediaButtonReceiver component and prepares its broadcast intent before fetching
     * AudioManager; if the AudioManager lookup fails, the error is logged and audioManager stays
     * null.
     */
    public MediaSessionHelper(Context context){
        audioManager = null;
        this.context = context;
        instance = this;
        this.receiverName = new ComponentName(this.context.getPackageName(), MediaButtonReceiver.class.getName());
        this.context.getPackageManager().setComponentEnabledSetting(this.receiverName,
                1,
                1);
        Intent intent = new Intent("android.intent.action.MEDIA_BUTTON");
        intent.setComponent(this.receiverName);
        this.pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        this.handler = new Handler(Looper.getMainLooper());
        try {
            // Logs and returns early for a null context, leaving audioManager null.
            if (context == null) {
                Logger.error(TAG, "ctx is null");
                return;
            }
            this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        } catch (Throwable e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Idempotent: a second call while registered only logs. If registerSession throws, the flag
     * stays false, so the next call tries again.
     */
    @SuppressLint("NewApi")
    public final void register() {
        try {
            if (this.registered) {
                Logger.info(TAG, "already register");
                return;
            }
            registerSession();
            this.registered = true;
            Logger.info(TAG, "register");
        }catch (Exception e){
            Logger.error(TAG, e.getStackTrace().toString());
        }
    }

    /**
     * The flag is cleared even when unregisterSession throws, so a following register() always
     * rebuilds the session.
     */
    @SuppressLint("NewApi")
    public final void unregister() {
        if (!this.registered) {
            Logger.info(TAG, "not Register");
            return;
        }
        Logger.info(TAG, "unRegister");
        try{
            unregisterSession();
        }catch (Exception e){
            Logger.error(TAG, e.getStackTrace().toString());
        }
        this.registered = false;
    }

    /**
     * A null metadata triggers a full unregister/register cycle, which leaves a fresh, active
     * session instead of an update. Otherwise the session is reactivated if needed, and the
     * session activity is set at most once per registration. The playback state goes out before
     * the metadata.
     */
    private void updateMetadata(MediaMetadataCompat metadata) {
        if (metadata == null) {
            unregister();
            register();
            return;
        }
        if (this.mediaSession == null) {
            Logger.error(TAG, "mMediaSession == null");
            return;
        }
        if (!mediaSession.isActive()) {
            Logger.error(TAG, "mMediaSession.setActive2 == true");
            mediaSession.setActive(true);
        }
        // descriptionSent is reset by registerSession and cleared again by setActivityIntent on
        // failure, so a bad activity name is retried on the next metadata update.
        if (!descriptionSent) {
            String activityName = metadata.getString(
                    MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION);
            if (!TextUtils.isEmpty(activityName)) {
                descriptionSent = true;
                setActivityIntent(activityName);
            }
        }
        updatePlaybackState();
        this.mediaSession.setMetadata(metadata);

    }

    /**
     * Rebuilds the state from scratch on each call: the action mask depends on whether the player
     * is playing, and the position comes from PlayManager with a playback speed of 1.0. When no
     * session exists, the state is only logged.
     */
    private void updatePlaybackState(){
        PlaybackStateCompat.Builder playbackState = new PlaybackStateCompat.Builder();
        playbackState.setActions(getPlaybackFlags());
        playbackState.setState(getPlaybackStateCode(), getPlayerPosition(), 1.0F);
        Logger.info(TAG, "setPlayState getPlayState() : " + getPlaybackStateCode());
        Logger.info(TAG, "mMediaSession : " + this.mediaSession);
        if (this.mediaSession != null)
            this.mediaSession.setPlaybackState(playbackState.build());
    }

    /**
     * Reaches into the support library session by reflection: it finds the declared field named
     * mImpl on the session, then the field named mRccObj on that object, and writes the title into
     * that RemoteControlClient's metadata editor under key 1000. Any reflection failure is logged
     * and ignored.
     */
    private void setRemoteTitle(String title) {
        if (TextUtils.isEmpty(title))
            return;
        try {
            Field[] afield = this.mediaSession.getClass().getDeclaredFields();
            for (int i = 0; i < afield.length; i++) {
                afield[i].setAccessible(true);
                if (afield[i].getName().equals("mImpl")) {
                    Object mImpl = afield[i].get(this.mediaSession);
                    Field[] mImplfields = mImpl.getClass().getDeclaredFields();
                    for (int j = 0; j < mImplfields.length; j++) {
                        mImplfields[j].setAccessible(true);
                        if (mImplfields[j].getName().equals("mRccObj")) {
                            RemoteControlClient mRccObj = (RemoteControlClient) mImplfields[j].get(mImpl);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                mRccObj.editMetadata(true).putString(1000, title);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getStackTrace().toString());
        }
    }

    /**
     * Returns null only for a null song. A null title falls back to the song's own title, and the
     * singer name fills both the artist and the display subtitle.
     */
    private static MediaMetadataCompat buildMetadata(SongInfo song, String title) {
        MediaMetadataCompat metadata = null;
        if (song != null) {
            Logger.info(TAG, "getMediaMetadata " + song.getTitle());
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
            if (title == null) {
                title = song.getTitle();
            }
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.getSingerName());
            builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, song.getCover());
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, song.getDataSize());
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, song.getSingerName());
            metadata = builder.build();
        }
        return metadata;
    }

    /**
     * Per-registration flag recording that the session activity has already been set from
     * metadata.
     */
    private static boolean descriptionSent;
    /**
     * Gate for onMediaButtonEvent; only setMediaAlive and setMediaDead change it.
     */
    private static boolean mediaAlive;

    /**
     * Resolves the activity class by name and installs it as the session activity with request
     * code 99. FLAG_UPDATE_CURRENT reuses one PendingIntent slot across calls.
     */
    private void setActivityIntent(String activityName)
    {
        try
        {
            Class activityClass = Class.forName(activityName);
            Intent intent = new Intent(this.context, activityClass);
            PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 99, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            this.mediaSession.setSessionActivity(pendingIntent);
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            descriptionSent = false;
        }
    }

    /**
     * Builds a new session each time. It prepares a Looper on the calling thread if there is none,
     * registers the receiver component with AudioManager by reflection, then creates the session.
     * The session gets flags, the shared button PendingIntent, an initial action-only playback
     * state, the callback bound to the main-thread handler, and finally activation.
     */
    private boolean registerSession() {
        try{
            // Looper.prepare throws if the thread already has a looper, so it only runs when
            // myLooper() is null.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
        }catch (Exception e){
            Logger.error(TAG, e.getStackTrace().toString());
        }

        Logger.info(TAG, "mIsRegisteredFromOut : "+ mediaAlive);
        boolean bool = true;
        descriptionSent = false;
        if(Build.VERSION.SDK_INT >= 8) {
            try {
                Logger.debug(TAG, "Build.VERSION_CODES.FROYO");
                Class c = audioManager.getClass();
                // getDeclaredMethod looks only at methods declared on the runtime AudioManager
                // class; if it is missing, the Throwable is logged and session setup still
                // continues.
                Method m = c.getDeclaredMethod("registerMediaButtonEventReceiver", ComponentName.class);
                m.invoke(audioManager, receiverName);
                Logger.debug(TAG, "MediaButtonTest registerMediaButtonReceiver() use invoke()");
            }catch (Throwable t){
                Logger.error(TAG, t);
            }
        }else if(Build.VERSION.SDK_INT >= 18){
            try{
                Logger.debug(TAG, "MediaButtonTest registerMediaButtonReceiver() use " +
                        "mAudioManager.registerMediaButtonEventReceiver()");
                this.audioManager.registerMediaButtonEventReceiver(this.receiverName);
            }catch(Throwable t){
                Logger.error(TAG, t);
            }
        }
        // The session is tagged "mbr" and tied to the receiver component, so the media button
        // broadcasts it sends reach MediaButtonReceiver.
        this.mediaSession = new MediaSessionCompat(this.context, "mbr", this.receiverName, null);
        this.mediaSession.setFlags(3);
        this.mediaSession.setMediaButtonReceiver(this.pendingIntent);

        // The initial state carries only the fixed action mask 631 and no state code. Later
        // updates use getPlaybackFlags instead.
        PlaybackStateCompat.Builder playerBuilder = new PlaybackStateCompat.Builder();
        playerBuilder.setActions(631L);
        PlaybackStateCompat playbackState = playerBuilder.build();
        this.mediaSession.setPlaybackState(playbackState);
        this.mediaSession.setCallback(new MediaSessionCompat.Callback() {
                @Override
                public final void onFastForward() {

                }

                @Override
                public final void onRewind() {

                }

                @Override
                public final void onSeekTo(long position) {
                    try {
                        long totle = PlayManager.getDuration();
                        // 拖动最大不能大于歌曲时长
                        Logger.info(TAG, "totle : " + totle + " pos : " + position);
                        // Seeks at or past the duration, or below zero, go to the default
                        // handler and leave the player where it is; with a duration of 200000, a
                        // seek to 250000 does not move playback.
                        if (position >= totle || position < 0) {
                            // do not seek position of player
                            super.onSeekTo(position);
                            return;
                        }
                        PlayManager.seekTo((int) position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public final boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                    Logger.info(TAG, "onMediaButtonEvent");
                    if (mediaAlive) {
                        (new MediaButtonReceiver()).onReceive(context, mediaButtonEvent);
                        return true;
                    }
                    return false;
                }

                @Override
                public final void onPlay() {
                    try {
                        Logger.info(TAG, "onPlay");

                        if (PlayManager.INSTANCE.getPlayState() != PlayState.PAUSED.getState()) {
                            MusicListManager.INSTANCE.playSong(false, null);
                        } else {
                            PlayManager.INSTANCE.resume();
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "e : ", e);
                    }
                }

                @Override
                public final void onPause() {
                    try {
                        Logger.info(TAG, "onPause");
                        PlayManager.INSTANCE.pause();
                    } catch (Exception e) {
                        Logger.error(TAG, "e : ", e);
                    }
                }

                @Override
                public final void onSkipToNext() {
                    try {
                        Logger.info(TAG, "onSkipToNext");
                        PlayManager.INSTANCE.stop();
                        if (MusicListManager.getPlayFrom() == 1) {
                            MusicListManager.INSTANCE.playNextSong(false);
                        } else if (MusicListManager.getPlayFrom() == 0) {
                            MediaPlayerManager deviceControlManager = TVSApi.getInstance().getDeviceControlManager();
                            if (deviceControlManager != null) {
                                deviceControlManager.playNext();
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "e : ", e);
                    }
                }

                @Override
                public final void onSkipToPrevious() {
                    try {
                        Logger.info(TAG, "onSkipToPrevious");
                        PlayManager.INSTANCE.stop();
                        if (MusicListManager.getPlayFrom() == 1) {
                            MusicListManager.INSTANCE.playPrevSong();
                        } else if (MusicListManager.getPlayFrom() == 0) {
                            MediaPlayerManager deviceControlManager = TVSApi.getInstance().getDeviceControlManager();
                            if (deviceControlManager != null) {
                                deviceControlManager.playPrevious();
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "e : ", e);
                    }
                }

                @Override
                public final void onStop() {
                    try {
                        Logger.info(TAG, "onStop");
                        PlayManager.INSTANCE.stop();
                    } catch (Exception e) {
                        Logger.error(TAG, "e : ", e);
                    }
                }


            }, this.handler);
        // Activation is the last step, so controllers only see the session once its callback and
        // initial state are in place.
        if (!this.mediaSession.isActive()) {
            this.mediaSession.setActive(bool);
        }
        return true;
    }

    /**
     * Starts from the fixed mask 3124 and sets bit 0x2 only while playing. For example, 3124 has
     * that bit clear, so a playing player yields 3126.
     */
    private static long getPlaybackFlags() {
        long flags = 3124L;
        if (PlayManager.INSTANCE.getPlayState() == PlayState.PLAYING.getState())
            flags |= 0x2;
        return flags;
    }

    /**
     * Undoes registerSession in reverse: it unregisters the receiver from AudioManager, then
     * deactivates and releases the session. The field keeps the released session until the next
     * registerSession replaces it.
     */
    private boolean unregisterSession() {
        try {
            Class audioManagerClass = null;
            if(Build.VERSION.SDK_INT >= 8) {
                audioManagerClass = audioManager.getClass();
            }
            if(audioManagerClass != null) {
                Method method = audioManagerClass.getDeclaredMethod("unregisterMediaButtonEventReceiver", ComponentName.class);
                method.invoke(audioManager, receiverName);
                Logger.debug(TAG, "MediaButtonTest unRegisterMediaButtonReceiver() use invoke()!");
            }
        }catch (Exception e){
            Logger.error(TAG, e);
        }
        // On API 18 and later, the direct call runs in addition to the reflective attempt above,
        // each with its own error handling.
        if(Build.VERSION.SDK_INT >= 18){
            try{
                Logger.debug(TAG, "MediaButtonTest unRegisterMediaButtonReceiver() use " +
                        "mAudioManager.unregisterMediaButtonEventReceiver()!");
                audioManager.unregisterMediaButtonEventReceiver(receiverName);
            }catch (Throwable th){
                Logger.error(TAG, th);
            }
        }

        // Null only if no session was ever built, for example when the first registerSession
        // failed before creating one.
        if(this.mediaSession != null) {
            this.mediaSession.setActive(false);
            this.mediaSession.release();
        }

        return true;
    }

    /**
     * Maps the PlayManager state to the code passed to PlaybackStateCompat: playing gives 3,
     * paused 2, prepare-playing 6, and stopped or idle 1. Any other state yields 0. Each branch
     * queries getPlayState again rather than caching it.
     */
    private static int getPlaybackStateCode() {
        int ret = 0;
        if (PlayManager.INSTANCE.getPlayState() == PlayState.PLAYING.getState()) {
            ret = 3;
        } else if (PlayManager.INSTANCE.getPlayState() == PlayState.PAUSED.getState()) {
            ret = 2;
        } else if (PlayManager.INSTANCE.getPlayState() == PlayState.PREPARE_PLAYING.getState()) {
            ret = 6;
        } else if (PlayManager.INSTANCE.getPlayState() == PlayState.STOPPED.getState() ||
                PlayManager.INSTANCE.getPlayState() == PlayState.IDLE.getState()) {
            ret = 1;
        }
        Logger.info(TAG, "getPlayState ret = " + ret);
        return ret;
    }

    /**
     * Clears the static gate, so onMediaButtonEvent returns false without handling the event.
     */
    private static void setMediaDead() {
        Logger.info(TAG, "setMediaDead");
        mediaAlive = false;
    }

    /**
     * Sets the static gate, so onMediaButtonEvent forwards events to MediaButtonReceiver.
     */
    private static void setMediaAlive() {
        Logger.info(TAG, "setMediaAlive");
        mediaAlive = true;
    }

    private static long getPlayerPosition() {
        return PlayManager.getCurrentPosition();
    }

    /**
     * Requires a session to exist; called before the first register(), the null mediaSession
     * throws a NullPointerException.
     */
    public final MediaSessionCompat.Token getMediaSessionToken() {
        return this.mediaSession.getSessionToken();
    }

    /**
     * Repeats the updateMetadata flow inline for a song, using the song's own title. A null song
     * does nothing, and any exception during the update is logged and swallowed.
     */
    public final void setSongInfo(SongInfo song, String s) {
        if(song != null) {
            try {
                MediaMetadataCompat metaData = buildMetadata(song, null);
                if (metaData == null) {
                    unregister();
                    register();
                    return;
                } else if (mediaSession == null) {
                    Logger.error(TAG, "mMediaSession == null");
                    return;
                }

                if (!mediaSession.isActive()) {
                    Logger.error(TAG, "mMediaSession.setActive2 == true");
                    mediaSession.setActive(true);
                }
                if (!descriptionSent) {
                    String activityName = metaData.getString(
                            MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION);
                    if (!TextUtils.isEmpty(activityName)) {
                        descriptionSent = true;
                        setActivityIntent(activityName);
                    }
                }
                updatePlaybackState();
                this.mediaSession.setMetadata(metaData);
            }catch (Exception e){
                Logger.error(TAG, e);
            }
        }
    }

    /**
     * Public entry point for the player to push its current state and position without resending
     * metadata.
     */
    public final void refreshPlaybackState(){
        updatePlaybackState();
    }
}
