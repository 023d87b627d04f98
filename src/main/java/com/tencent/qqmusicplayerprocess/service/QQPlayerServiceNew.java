/*
 * Hosts the music player as an Android Service for the player process and exposes it through one
 * Binder whose methods mostly forward to the PlayListManager singleton, PlayerProcessHelper,
 * SuperSoundManager, AudioEffectManager and the storage provider. onCreate first publishes itself
 * in static fields (appContext, serviceInstance, playerServiceInterface), which later calls and
 * background tasks read; onDestroy clears most of them. Playback callbacks reach
 * playEventListener, which reapplies sound effects on state 2 and rebroadcasts changes inside the
 * package. actionReceiver hears those broadcasts and notification commands and keeps the
 * foreground notification in step. serviceStartId and notificationCancelled decide when the
 * service stops or the notification reappears.
 */
package com.tencent.qqmusicplayerprocess.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.config.BroadcastAction;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.storage.StorageVolume;
import com.tencent.qqmusic.innovation.common.util.JarURLMonitor;
import com.tencent.qqmusic.innovation.common.util.soloader.SoConfig;
import com.tencent.qqmusic.innovation.common.util.soloader.SoloaderListener;
import com.tencent.qqmusic.innovation.playback.R;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.AudioPlayerConfigure;
import com.tencent.qqmusic.mediaplayer.ILog;
import com.tencent.qqmusic.mediaplayer.ISoLibraryLoader;
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;
import com.tencent.qqmusic.mediaplayer.audiofx.LoudnessInsurerManager;
import com.tencent.qqmusic.mediaplayer.audiofx.OnBuilderStateChangedListener;
import com.tencent.qqmusic.qzdownloader.Global;
import com.tencent.qqmusic.qzdownloader.module.base.inter.NetworkInterface;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusic.sharedfileaccessor.SPBridge;
import com.tencent.qqmusic.supersound.SSRecommendItem;
import com.tencent.qqmusic.supersound.SSRecommendTagItem;
import com.tencent.qqmusic.supersound.SSUGCEffectItem;
import com.tencent.qqmusiccar.mediacontrol.MediaControlServiceHelper;
import com.tencent.qqmusiccommon.ConfigPreferences;
import com.tencent.qqmusiccommon.SimpleSp;
import com.tencent.qqmusiccommon.appconfig.ProgramState;
import com.tencent.qqmusiccommon.storage.PlaybackModuleStorageProvider;
import com.tencent.qqmusiccommon.storage.BaseStorageHelper;
import com.tencent.qqmusiccommon.storage.StorageManager;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusiccommon.util.ApnManager;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.audio.audiofx.AudioEffectManager;
import com.tencent.qqmusicplayerprocess.audio.musicnolist.MusicPlayerManager;
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioEffectListener;
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundManager;
import com.tencent.qqmusicplayerprocess.audio.supersound.mastertapesr.MasterTapeSRController;
import com.tencent.qqmusicplayerprocess.audio.supersound.sqsr.SQTapeSRController;
import com.tencent.qqmusicplayerprocess.util.DTSUtil;
import com.tencent.qqmusicplayerprocess.util.DolbyUtil;
import com.tencent.qqmusicplayerprocess.util.MMKVSP;
import com.tencent.qqmusicplayerprocess.util.PlayerProcessHelper;
import com.tencent.qqmusicsdk.load_so.mediaplayer.SoLibraryManager;
import com.tencent.qqmusicsdk.network.NetworkChecker;
import com.tencent.qqmusicsdk.player.listener.AudioFocusListener;
import com.tencent.qqmusicsdk.player.listener.AutoOrientationHelper;
import com.tencent.qqmusicsdk.player.listener.BluetoothListener;
import com.tencent.qqmusicsdk.player.listener.CallStateListener;
import com.tencent.qqmusicsdk.player.listener.HdmiAudioPlugListener;
import com.tencent.qqmusicsdk.player.listener.HeadSetPlugListener;
import com.tencent.qqmusicsdk.player.listener.MediaButtonListener;
import com.tencent.qqmusicsdk.player.listener.MediaButtonListenerForTv;
import com.tencent.qqmusicsdk.player.listener.MediaButtonUtil;
import com.tencent.qqmusicsdk.player.listener.ProgressListener;
import com.tencent.qqmusicsdk.player.mediaplayer.IAHelper;
import com.tencent.qqmusicsdk.player.playermanager.APlayer;
import com.tencent.qqmusicsdk.player.playermanager.AudioFirstPieceManager;
import com.tencent.qqmusicsdk.player.playermanager.AudioPlayerManager;
import com.tencent.qqmusicsdk.player.playermanager.CacheSongManager;
import com.tencent.qqmusicsdk.player.playermanager.PlayerCdnManager;
import com.tencent.qqmusicsdk.player.playermanager.cache.CacheManager;
import com.tencent.qqmusicsdk.player.playermanager.p2p.P2PConfig;
import com.tencent.qqmusicsdk.player.playlist.PlayEventListenerBridge;
import com.tencent.qqmusicsdk.player.playlist.PlayListInfo;
import com.tencent.qqmusicsdk.player.playlist.PlayListManager;
import com.tencent.qqmusicsdk.player.playlist.ShufflePlayManager;
import com.tencent.qqmusicsdk.protocol.PlayStateHelper;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;
import com.tencent.qqmusicsdk.utils.BroadcastUtils;
import com.tencent.qqmusicsdk.utils.PendingIntentUtils;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public class QQPlayerServiceNew extends Service {
    public static final String TAG = "QQPlayerServiceNew";
    /**
     * Holds the service itself from onCreate onward, so it lives as long as the class does; the
     * lint warning about a Context in a static field is suppressed for it.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    /**
     * -1 means no start command is outstanding. onStartCommand stores the latest startId after
     * handling the intent, and onUnbind, onTaskRemoved and onDestroy put it back to -1 when they
     * stop the service. onStartCommand's foreground check and isServiceStarted both read it.
     */
    public static int serviceStartId = -1;
    /**
     * Class name taken from the RESTART_SERVICE_NAME extra in onBind; restartMainService starts
     * that class by reflection and isInnovationEnabled looks for "innovation" in it. Being static,
     * it keeps its value across service instances in the same process.
     */
    public static String restartServiceName;
    /**
     * Set by the binder's setSpecialHandler and cleared in onDestroy; while null,
     * getSpecialNeedInterfaceOrDefault falls back to the configured default.
     */
    public static ISpecialNeedInterface specialNeedInterface;
    /**
     * Used together by the native-library loader in initMediaPlayerModule to turn a bare name such
     * as abc into the file name libabc.so when no path is found.
     */
    public static final String LIB_PREFIX = "lib";
    public static final String SO_SUFFIX = ".so";
    /**
     * Set true when a main-process interface is registered and false on unregister, on the exit or
     * stop broadcast and in onDestroy; within this class it is only read by the receiver's log
     * line.
     */
    public static boolean serviceRunning = false;

    // 标识playlist是否有变化
    public static boolean playlistChanged = false;
    /**
     * Same object as appContext, typed as Service; getInstance casts it back. Nearly every
     * singleton lookup in this class passes it, and onDestroy does not clear it.
     */
    public static Service serviceInstance = null;
    /**
     * Set through the binder's setLogger, which ignores null, and cleared in onDestroy.
     */
    public static ILogInterface logInterface;
    /**
     * Created on the main looper by setupCallStateListener, about one second after onCreate and
     * only when call-state listening is configured; it stays null until then and whenever the
     * check says not to listen.
     */
    public CallStateListener callStateListener;
    public HeadSetPlugListener headSetPlugListener = null; // 耳机插拔广播
    public HdmiAudioPlugListener hdmiAudioPlugListener = null; // hdmi广播
    public AudioEffectManager audioEffectManager;
    /**
     * Static; created in initMediaControl only when media buttons are not handled by the separate
     * media-control service. Many binder methods test it for null and use
     * MediaControlServiceHelper instead when media buttons are enabled.
     */
    public static AudioFocusListener audioFocusListener;
    /**
     * While null, getHandleUrlInterfaceOrDefault returns the configured default; hasUrlHandler
     * reports whether a caller has set one.
     */
    public static IHandleUrlInterface handleUrlInterface = null;
    /**
     * Points at binder from onCreate until onDestroy. programStartForPlayerProcess copies it into
     * QQMusicServiceHelper, and the notification code reads the current song through it.
     */
    public static IQQPlayerServiceNew playerServiceInterface = null;
    /**
     * 主进程提供的接口，用于接受播放器进程提交的请求
     */
    public static IMainProcessInterface mainProcessInterface;
    /**
     * One binder instance is returned from every onBind; as an inner class it reaches this
     * service's instance fields directly.
     */
    public final QQPlayerServiceNewBinder binder = new QQPlayerServiceNewBinder();
    /**
     * Guards lazy creation in getMusicPlayerManager and the reset to null in
     * exitNoMusicListPlayer.
     */
    public final Object syncLock = new Object();
    /**
     * Names of audio-effect modules whose listeners are currently attached to the player, so
     * addAudioEffect never attaches the same module twice. It is cleared on state 2 before the
     * effects are re-added, and one name is removed when its builder is disabled. Synchronized
     * because binder threads and player callbacks both touch it.
     */
    public final Set<String> audioEffectNames = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Volatile so the unsynchronized first null check in getMusicPlayerManager sees a fully built
     * instance published by another thread.
     */
    public volatile MusicPlayerManager musicPlayerManager; // 无播放列表时的播放器，需要时才创建
    /**
     * Set by cancelNotification and by the close-taskbar action. While true, play-state broadcasts
     * in paused or stopped state leave the notification hidden; it goes back to false only when a
     * broadcast finds playback playing.
     */
    public boolean notificationCancelled = false; // 标识通知栏是否已取消

    /**
     * Added to PlayEventListenerBridge in onCreate and removed in onDestroy, or on unregister when
     * release-on-unregister is configured. Its main job is to turn player callbacks into package
     * broadcasts, which actionReceiver then uses to refresh the notification.
     */
    public PlayEventListener playEventListener = new PlayEventListener() {
        @Override
        public void notifyPlayModeChanged(int mode) {
            // The new mode is not put in the intent; sendPlayStateBroadcast adds only the current
            // play state, so receivers must query the mode themselves.
            sendPlayStateBroadcast(BroadcastAction.getPlayModeChangedAction(), null);
        }

        @Override
        public void notifyPlaySeekComplete(int position) {
            // Lets the focus listener react to the seek; nothing happens when media control runs
            // in the separate service and no local listener was created.
            if (audioFocusListener != null) {
                audioFocusListener.handlePlaybackEvent();
            }
        }

        @Override
        public void notifyPlaySongChanged() {
            sendPlayStateBroadcast(BroadcastAction.getPlaySongChangedAction(), null);
        }

        @Override
        public void notifyPlaylistChanged() {
            // The flag is read by the binder's isPrepared and isRepeatOneEnabled; nothing in this
            // class sets it back to false.
            playlistChanged = true;
            sendPlayStateBroadcast(BroadcastAction.getPlaylistChangedAction(), null);
        }

        @Override
        public void notifyStateChanged(int state) {
            SDKLog.debug(TAG, "notifyStateChanged state: " + state);
            // On state 2 every effect is rebuilt for the new playback: the attached-name set is
            // emptied so addAudioEffect will not skip anything, the current super-sound type and
            // id are forced back onto the player, and each enabled module is re-added with a
            // bundle built from the current song and quality.
            if (state == 2) {
                audioEffectNames.clear();
                // isForce true bypasses the unchanged-id early return in setSuperSoundEffect, so
                // the listener is reattached even though the id has not changed.
                setSuperSoundEffect(SuperSoundManager.getInstance().getCurrentType(),
                        SuperSoundManager.getInstance().getCurrentId(), true);
                Bundle bundle = createSongBundle(PlayListManager.getInstance(serviceInstance).getCurSong(),
                        PlayListManager.getInstance(serviceInstance).getCurrentQuality());
                for (String name : AudioEffectManager.getInstance().getEnabledModuleIds(true)) {
                    addAudioEffect(name, bundle);
                }
            }
            // Only logged; the focus listener and the broadcast below run whether or not the state
            // is ignored.
            if (PlayStateHelper.ignoreStateChanged(state)) {
                SDKLog.debug(TAG, "notifyStateChanged ignoreStateChanged state: " + state);
            }
            // Called for every state change, after the effects above were reapplied.
            if (audioFocusListener != null) {
                audioFocusListener.handlePlaybackEvent();
            }
            sendPlayStateBroadcast(BroadcastAction.getPlayStateChangedAction(), null);
        }

        @Override
        public void notifyBackEvent(int what, int subWhat, String extra) {}

        @Override
        public void notifyBufferCompleted() {}

        @Override
        public void notifyEvent(int what, int subWhat, int extra) {}

        @Override
        public void notifyPlayEnd() {}

        @Override
        public void notifyPlayError(int what, int subWhat, int extra) {}

        @Override
        public void notifyPlaySoundEffectChange(@NotNull Pair<Boolean, String> pair, @NotNull Bundle bundle) {}

        @Override
        public void notifyPlayStart() {}
    };

    /**
     * Added to AudioEffectManager in onCreate and removed in onDestroy; keeps the player's
     * listener list in step with modules switched on or off while playing.
     */
    public final OnBuilderStateChangedListener builderStateListener = new OnBuilderStateChangedListener() {
        @Override
        public void onBuilderEnabled(String name) {
            // The listener is built with the current song's parameters; addAudioEffect skips the
            // name if a listener for it is already attached.
            Bundle bundle = createSongBundle(PlayListManager.getInstance(serviceInstance).getCurSong(),
                    PlayListManager.getInstance(serviceInstance).getCurrentQuality());
            addAudioEffect(name, bundle);
        }

        @Override
        public void onBuilderDisabled(String name) {
            // The name is dropped first so a later enable can add it again; each listener of the
            // module is then detached from the player and told it stopped.
            audioEffectNames.remove(name);
            List<IAudioListener> listenerList = AudioEffectManager.getInstance().getListeners(name);
            for (IAudioListener listener : listenerList) {
                PlayListManager.getInstance(serviceInstance).getAudioPlayerManager().removeAudioListener(listener);
                listener.onPlayerStopped();
            }
        }
    };

    /**
     * Returns true unless the special-need interface reports offline mode. If asking it throws,
     * the result is still true because isOfflineMode keeps its false starting value.
     */
    public static boolean isNotifyPlayListPlayErr() {
        boolean isOfflineMode = false;
        try {
            isOfflineMode = getSpecialNeedInterfaceOrDefault().isOfflineMode();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew",
                    "isNotifyPlayListPlayErr");
        }
        return !isOfflineMode;
    }

    /**
     * One-time setup guarded by ProgramState.playerProcessStarted and synchronized so two callers
     * cannot both run it. It initialises SimpleSp and ConfigPreferences with serviceInstance, so
     * it must run after onCreate has set that field. The flag is set even when a step throws, so a
     * failed setup is not retried until onDestroy clears it.
     */
    public static synchronized void programStartForPlayerProcess(Context context) {
        if (!ProgramState.playerProcessStarted) {
            try {
                QQMusicServiceHelper.playerService = playerServiceInterface;
                SimpleSp.init(serviceInstance);
                ConfigPreferences.init(serviceInstance);
                Util4File.setContext(context);
                // APN setup runs on a PlayerScope background thread and may finish after this
                // method returns.
                PlayerScope.doOnBackground(() -> initApnManager(context));
                // With the checker configured, the downloader asks NetworkChecker whether the
                // network is available; otherwise the downloader is given null.
                if (QQMusicConfigNew.isUseNetworkChecker()) {
                    Global.setNetworkInterface(new NetworkInterface() {
                        @Override
                        public boolean isNetworkAvailable() {
                            return NetworkChecker.isNetworkAvailable();
                        }
                    });
                } else {
                    Global.setNetworkInterface(null);
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew",
                        "programStartForPlayerProcess");
                SDKLog.printException("appStart programStartForPlayerProcess", e);
            }
        }

        ProgramState.playerProcessStarted = true;
    }

    public static void initApnManager(Context context) {
        ApnManager.init(context);
    }

    /**
     * Initialises the player process in a fixed order: static self-references, PlayListManager,
     * process-wide setup, storage, native loading and logging, listeners, sound effects and
     * finally the broadcast receiver. Shuffle history, media control, the call-state listener and
     * native logging are pushed to PlayerScope background work, so they may finish after onCreate
     * returns. The elapsed time in milliseconds is stored under QQPlayerServiceNew_Init.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onCreate() {
        long begin = System.currentTimeMillis();
        SDKLog.info(TAG, "onCreate");

        super.onCreate();

        // These must be set before anything below, because calls such as
        // BluetoothListener.initWithContext and programStartForPlayerProcess read serviceInstance
        // and playerServiceInterface rather than taking this.
        appContext = this;
        serviceInstance = this;
        playerServiceInterface = binder;

        // The result is discarded; the call obtains the PlayListManager singleton for this service
        // before other components ask for it.
        PlayListManager.getInstance(this);
        QQMusicServiceHelper.onProgramStart(getApplicationContext());

        BluetoothListener.initWithContext(serviceInstance);
        // IAHelper is initialised only when enabled in config; the binder's releaseAudioFocus
        // calls init again and isIAHelperInitialized reports isSupported.
        if (QQMusicConfigNew.isIAHelperEnabled()) {
            IAHelper.INSTANCE.init(serviceInstance);
        }
        programStartForPlayerProcess(this);

        // Stores the same MediaButtonUtil check that initMediaControl and many binder methods
        // branch on.
        ConfigPreferences.getInstance().setMediaProcessStart(MediaButtonUtil.isEnabled());

        // A storage failure is logged but does not stop the rest of startup.
        try {
            SDKLog.error(TAG, "init getStorageManager ");
            PlaybackModuleStorageProvider.INSTANCE.initStorage();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "onCreate");
            SDKLog.error(TAG, "init getStorageManager error: " + e.getMessage());
        }

        // 媒体播放器模块初始化
        initSoloader();
        // Installs the native-library loader and the logger on AudioPlayerConfigure; see
        // initMediaPlayerModule.
        initMediaPlayerModule();
        // onBind runs after onCreate, so restartServiceName is set here only when an earlier
        // service instance in this process received it; otherwise no HDMI listener is created and
        // the binder's isPaused returns false.
        if (isInnovationEnabled()) {
            hdmiAudioPlugListener = new HdmiAudioPlugListener(serviceInstance);
            hdmiAudioPlugListener.register();
        }
        Log.i(TAG, "onCreate 1");
        // Trims shuffle history in the background; initShuffle only calls
        // cleanHistoryByLimit4Song.
        PlayerScope.doOnBackground(() -> initShuffle());
        // 播放事件监听
        PlayEventListenerBridge.INSTANCE.addPlayEventListener(playEventListener);

        // 电话接听监听初始化
        if (QQMusicConfigNew.isCallStateListenerEnabled()) {
            // Starts the call-state setup as attempt 0 after 1000 ms; setupCallStateListener
            // reschedules itself on failure.
            PlayerScope.postDelayedBackground(new Runnable() {
                @Override
                public void run() {
                    setupCallStateListener(0);
                }
            }, 1000L);
        }

        // Media-control setup creates audioFocusListener and headSetPlugListener, so both stay
        // null until this background task has run.
        PlayerScope.doOnBackground(() -> initMediaControl());

        SDKLog.error(TAG, "[initiateSuperSound] start init");
        // The builder listener is added before super-sound init so module toggles are tracked even
        // when super-sound is disabled in config; the "init ok" log below is written whether or
        // not the block threw.
        try {
            AudioEffectManager.getInstance().addListener(builderStateListener);
            if (QQMusicConfigNew.isSuperSoundEffectEnabled()) {
                initSuperSound();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "onCreate");
            SDKLog.error(TAG, "[initiateSuperSound] failed to init SuperSound" + e.getMessage());

        }
        SDKLog.error(TAG, "[initiateSuperSound] init ok!");
        // Starts the handler that the binder's progress listener methods and
        // setProgressCallbackFrequency act on.
        ProgressListener.getInstance().startProgressEventHandler();
        // 注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastAction.getPlaySongChangedAction());
        filter.addAction(BroadcastAction.getPlaylistChangedAction());
        filter.addAction(BroadcastAction.getPlayStateChangedAction());
        filter.addAction(BroadcastAction.getPlayModeChangedAction());
        filter.addAction(BroadcastAction.getServiceExitAction());
        filter.addAction(BroadcastAction.getShowToastAction());
        filter.addAction(BroadcastAction.getServiceNextTaskbarAction());
        filter.addAction(BroadcastAction.getServicePreviousTaskbarAction());
        filter.addAction(BroadcastAction.getTouchAction());
        filter.addAction(BroadcastAction.getServiceCloseTaskbarAction());
        filter.addAction(BroadcastAction.getStopServiceAction());
        // The receiver hears the same play-state broadcasts that playEventListener sends, which is
        // how playback changes reach the notification code; it is unregistered in onDestroy.
        BroadcastUtils.INSTANCE.registerReceiver(this, actionReceiver, filter, 2);

        try {
            // PlayerProcessHelper learns of the service only after the receiver and listeners
            // exist; an exception is logged and creation still completes.
            PlayerProcessHelper.getInstance().onServiceCreated(serviceInstance);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "onCreate");
            SDKLog.error(TAG, "createPlayerProcessErr:" + e.getMessage());
        }

        // Sets the starting auto-orientation state; the binder's setOnlineMode switches it later
        // and isAudioFocused reports it.
        AutoOrientationHelper.getInstance().enable(false);
        long cost = System.currentTimeMillis() - begin;
        MMKVSP.INSTANCE.putLong("QQPlayerServiceNew_Init", cost);
        SDKLog.info(TAG, "service onCreate End cost:" + cost);
        Log.i(TAG, "service onCreate End cost:" + cost);
    }

    /**
     * Called when a task of this app is removed. When exit-on-task-removed is set and
     * stop-when-taskbar-close is not, the playlist and program exit, the notification is cancelled
     * and the service stops unless keep-alive is set. Otherwise only the notification is
     * cancelled, and the service stops unless keep-alive is set, with stop-when-taskbar-close
     * forcing the stop. serviceStartId returns to -1 whenever stopSelf is called.
     */
    @SuppressLint("NewApi")
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        SDKLog.error(TAG, "onTaskRemoved mServiceStartId: " + serviceStartId);

        if (QQMusicConfigNew.isExitOnTaskRemoved() && !QQMusicConfigNew.getStopServiceWhenTaskBarClose()) {
            SDKLog.error(TAG, "[onTaskRemoved] exitOnTaskRemoved");
            PlayListManager.getInstance(serviceInstance).exit();
            PlayListManager.exitProgram();
            // 取消通知
            cancelNotification();
            PlayerProcessHelper.getInstance().onServiceStop();
            // 关闭服务
            if (!QQMusicConfigNew.isKeepServiceAlive()) {
                SDKLog.error(TAG, "onTaskRemoved stopSelf");
                // Only this path unregisters the focus listener before stopping; on the other path
                // onDestroy does it.
                if (audioFocusListener != null) {
                    audioFocusListener.unregister(serviceInstance);
                }
                stopSelf();
                serviceStartId = -1;
            }
        } else {
            // 取消通知
            cancelNotification();
            PlayerProcessHelper.getInstance().onServiceStop();

            // 关闭服务
            if (!QQMusicConfigNew.isKeepServiceAlive() || QQMusicConfigNew.getStopServiceWhenTaskBarClose()) {
                SDKLog.error(TAG, "onTaskRemoved stopSelf");
                stopSelf();
                serviceStartId = -1;
            }
        }
        super.onTaskRemoved(rootIntent);
        SDKLog.error(TAG, "onTaskRemoved end");
    }

    @Override
    public void onDestroy() {
        // The whole teardown sits in one try block, so if any step throws, the remaining steps,
        // super.onDestroy included, are skipped and only a log entry is written.
        try {
            SDKLog.error(TAG, "onDestroy");

            // ApnManager gets its own catch so a failure there does not skip the rest of teardown.
            try {
                ApnManager.destroy(serviceInstance);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew",
                        "onDestroy");
                SDKLog.error(TAG, "onDestroy, ApnManager.destroy error: " + e);
            }

            PlayerProcessHelper.getInstance().release();
            // Cached song data is saved before the playlist exits below.
            CacheSongManager.getInstance().saveDatas();

            // 取消播放事件监听
            PlayEventListenerBridge.INSTANCE.removePlayEventListener(playEventListener);
            PlayListManager.getInstance(serviceInstance).exit();
            AudioEffectManager.getInstance().removeListener(builderStateListener);

            // 移除通知
            cancelNotification();

            if (audioFocusListener != null) {
                audioFocusListener.unregister(serviceInstance);
            }

            // 取消耳机广播接收器
            if (headSetPlugListener != null) {
                headSetPlugListener.unregister();
            }
            // 取消hdmi广播接收器
            if (QQMusicConfigNew.isHdmiListenerEnabled()) {
                if (hdmiAudioPlugListener != null) {
                    hdmiAudioPlugListener.unregister();
                }
            }

            // 取消广播接收器
            BroadcastUtils.INSTANCE.unregisterReceiver(this, actionReceiver);

            MediaControlServiceHelper.clear();
            MediaControlServiceHelper.unbind(serviceInstance);
            AutoOrientationHelper.getInstance().disable();

            BluetoothListener.getInstance().unregister();
            // 释放资源
            PlaybackModuleStorageProvider.INSTANCE.exitStorage();

            // The static state is reset so a later onCreate in the same process starts fresh;
            // serviceInstance and appContext are left as they are.
            serviceRunning = false;
            serviceStartId = -1;
            playerServiceInterface = null;
            QQMusicServiceHelper.playerService = null;
            if (callStateListener != null) {
                callStateListener.disableListening();
            }
            callStateListener = null;
            headSetPlugListener = null;
            // Instance fields are cleared together with the static interfaces; playEventListener
            // was already removed from the bridge above.
            playEventListener = null;
            audioFocusListener = null;
            handleUrlInterface = null;
            logInterface = null;
            specialNeedInterface = null;

            // Reset so programStartForPlayerProcess runs its setup again on the next onCreate.
            ProgramState.playerProcessStarted = false;
            PlayListManager.exitProgram();
            super.onDestroy();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "onDestroy");
            SDKLog.error(TAG, "service destroy failed");
        }
    }

    /**
     * Keeps the service while the playlist has songs. With an empty list it stops using the last
     * recorded start id, so a newer start command keeps it alive; if the id is -1 this acts like
     * stopSelf(). Returning true asks the system to call onRebind on later binds.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        SDKLog.error(TAG, "onUnbind");

        if (!PlayListManager.getInstance(serviceInstance).isPlayListEmpty()) {
            return true;
        }

        stopSelf(serviceStartId);
        serviceStartId = -1;

        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives the text "null" as action and keeps the current notification id.
        // onBind reads the id from a different extra, S_NOTIFICATION_ID.
        String action = intent == null ? "null" : intent.getAction();
        NotificationParams.NOTIFICATION_ID =
                intent == null ? NotificationParams.NOTIFICATION_ID : intent.getIntExtra("SNotificationID",
                        NotificationParams.NOTIFICATION_ID);
        SDKLog.info(TAG, "onStartCommand: " + action + "type " + NotificationParams.NOTIFICATION_ID);
        // 更新前台服务
        if (serviceStartId == -1 || PlayStateHelper.isPlayingForUI() || QQMusicConfigNew.getMakeServiceNotificationForNullState()
                || (action != null && !action.toUpperCase().contains("DELETE_NOTIFICATION"))) {
            // Reached on the first start (serviceStartId still -1), while playing, when config
            // wants a notification in every state, or for any non-null action whose upper-cased
            // name lacks DELETE_NOTIFICATION; a null intent passes through its "null" action.
            // Example: a later start with action x.DELETE_NOTIFICATION while paused skips this.
            updateForeground();
        }
        try {
            // The intent itself, possibly null, is handled by PlayerProcessHelper; a failure is
            // logged and the start id is still recorded.
            PlayerProcessHelper.getInstance().handleIntent(intent);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew",
                    "onStartCommand");
            SDKLog.error(TAG, "handleCommandErr :" + e.getMessage());
        }
        // Recorded after handling, so during the checks above serviceStartId still holds the
        // previous id or -1.
        serviceStartId = startId;
        SDKLog.error(TAG, "onStartCommand: mServiceStartId :" + serviceStartId);

        // Not sticky: after the process is killed the system does not recreate the service to
        // deliver a null intent.
        return START_NOT_STICKY;
    }

    @Override
    @SuppressLint("NewApi")
    public void onTrimMemory(final int level) {
        SDKLog.error(TAG, "onTrimMemory level : " + level);
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        SDKLog.error(TAG, "onLowMemory");

        try {
            // Clears the jar cache kept by JarURLMonitor for this service before passing the event
            // on; a failure is only logged.
            JarURLMonitor.getInstance().clearApkJarCache(serviceInstance);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew",
                    "onLowMemory");
            SDKLog.error(TAG, e.getMessage());
        }

        super.onLowMemory();
    }

    /*
     * 绑定Service，返回一个IBinder的实例对象
     */
    @Override public IBinder onBind(Intent intent) {
        // Each bind can replace the notification id, set restartServiceName when the extra is
        // non-empty and register the Bluetooth listener when ENABLE_BLUETOOTH_LISTENER is true;
        // every caller receives the same binder.
        SDKLog.info(TAG, "onBind action: " + intent.getAction());
        NotificationParams.NOTIFICATION_ID = intent.getIntExtra("S_NOTIFICATION_ID", NotificationParams.NOTIFICATION_ID);
        SDKLog.info(TAG, "onBind SNotificationID: " + NotificationParams.NOTIFICATION_ID);
        String restartServiceName = intent.getStringExtra("RESTART_SERVICE_NAME");
        SDKLog.info(TAG, "onBind name: " + restartServiceName);
        if (!TextUtils.isEmpty(restartServiceName)) {
            SDKLog.debug(TAG, "mRestartServiceName: " + restartServiceName);
            // Written through this, but the field is static, so restartMainService and
            // isInnovationEnabled see it across service instances.
            this.restartServiceName = restartServiceName;
        }
        // 是否需要开启蓝牙监听
        boolean enableBluetoothListener = intent.getBooleanExtra("ENABLE_BLUETOOTH_LISTENER", false);
        if (enableBluetoothListener) {
            SDKLog.info(TAG, "onBind enableBluetoothListener");
            BluetoothListener.getInstance().register();
        }

        return binder;
    }

    /**
     * Dispatches by action: exit and stop release super-sound and stop the service; close-taskbar
     * hides the notification when configured and stops playback unless paused; next and previous
     * switch songs with source 3; touch calls PlayStateHelper.touch(3); play-state, song and mode
     * broadcasts refresh the notification. The playlist-changed action is in the filter but
     * matches no branch.
     */
    public final BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                return;
            }

            SDKLog.info(TAG,
                    "Action = " + action + " and mServiceRunning = " + serviceRunning + " and state = "
                            + PlayListManager.getInstance(serviceInstance).getPlayState());
            // Exit is compared ignoring case, stop exactly. serviceRunning is cleared before
            // stopSelf, so it is already false when onDestroy runs.
            if (BroadcastAction.getServiceExitAction().equalsIgnoreCase(action) || BroadcastAction.getStopServiceAction()
                    .equals(action)) {
                serviceRunning = false;

                SuperSoundManager.getInstance().release();
                QQPlayerServiceNew.this.stopSelf();
            } else if (BroadcastAction.getServiceCloseTaskbarAction().equals(action)) {
                SDKLog.info(TAG, "[onReceive] CloseTaskBarAction");
                // stopForeground(true) also removes the notification; notificationCancelled then
                // keeps later paused or stopped broadcasts from showing it again.
                if (QQMusicConfigNew.isStopForegroundOnCloseTaskBar()) {
                    notificationCancelled = true;
                    stopForeground(true);
                }
                // A paused player is left as it is; any other state is stopped with fade.
                if (!PlayStateHelper.isPausedForUI()) {
                    PlayListManager.getInstance(serviceInstance).stop(true);
                }
                PlayerProcessHelper.getInstance().onPause();
            } else if (BroadcastAction.getShowToastAction().equals(action)) {
                Toast.makeText(context, R.string.playback_toast, Toast.LENGTH_LONG).show();
            } else if (BroadcastAction.getServiceNextTaskbarAction().equals(action)) {
                // 播放控制广播
                PlayListManager.getInstance(serviceInstance).gotoNextSong(true, 3);
            } else if (BroadcastAction.getServicePreviousTaskbarAction().equals(action)) {
                // 播放控制广播
                PlayListManager.getInstance(serviceInstance).gotoNextSong(false, 3);
            } else if (BroadcastAction.getTouchAction().equals(action)) {
                PlayStateHelper.touch(3);
            } else if (BroadcastAction.getPlayStateChangedAction().equalsIgnoreCase(action) ||
                    BroadcastAction.getPlaySongChangedAction().equalsIgnoreCase(action) ||
                    BroadcastAction.getPlayModeChangedAction().equals(action))
            {
                // Checks run in this order: an empty playlist with cancel-when-empty configured
                // always cancels; after a cancel, paused or stopped states return without touching
                // the notification; playing clears the cancel flag. Example: cancelled earlier,
                // then a state broadcast while playing resets the flag and calls updateForeground,
                // so the notification comes back.
                if (PlayListManager.getInstance(serviceInstance).isPlayListEmpty()
                        && QQMusicConfigNew.getCancelNotifyWhenNoPlaylist()) {
                    cancelNotification();
                    return;
                }
                if (notificationCancelled && PlayStateHelper.isStopedForUI()) {
                    return;
                }

                if (notificationCancelled && PlayStateHelper.isPausedForUI()) {
                    return;
                }
                boolean isPlaying = PlayStateHelper.isPlayingForUI();
                if (notificationCancelled && isPlaying) {
                    notificationCancelled = false;
                }
                // Orientation and foreground refresh only while playing or when config shows the
                // notification in every state; the PlayerProcessHelper calls below run in either
                // case.
                if (isPlaying || QQMusicConfigNew.getMakeServiceNotificationForNullState()) {
                    AutoOrientationHelper.getInstance().postRefresh();
                    updateForeground();
                }
                SDKLog.debug(TAG, "refresh notification view");
                SongInfomation info = PlayListManager.getInstance(serviceInstance).getCurSong();
                try {
                    // Replays URL-resolved and song-start for the current song at position 0 with
                    // a null token, which refreshes the notification view; setMainInterface uses
                    // the same pair.
                    PlayerProcessHelper.getInstance().onSongUrlResolved(info, 0L, null);
                    PlayerProcessHelper.getInstance().onSongStart(info, 0L);
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew$10",
                            "onReceive");
                    SDKLog.error(TAG, "refreshNotification err:" + e.getMessage());
                }
            }
        }
    };

    /**
     * Every preference lookup of this service goes through SPBridge when getInstance returns
     * non-null; any throwable, including one from getInstance, falls back to the platform
     * implementation.
     */
    @Override public SharedPreferences getSharedPreferences(String name, int mode) {
        try {
            if (SPBridge.getInstance() != null) {
                return SPBridge.getInstance().getSharedPreferences(name, mode);
            }
        } catch (Throwable throwable) {
            MethodCallLogger.logException(throwable, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew",
                    "getSharedPreferences");
        }
        return super.getSharedPreferences(name, mode);
    }

    /**
     * 构造添加音效所需的歌曲参数
     */
    @NonNull
    public static Bundle createSongBundle(SongInfomation song, int retryCount) {
        // A null song gives an empty bundle, never null. The second argument is stored under
        // KEY_PLAY_BITRATE; the callers in this class pass PlayListManager's current quality. The
        // two tape flags are read from their controllers at the moment the bundle is built.
        Bundle bundle = new Bundle();
        if (song != null) {
            bundle.putBoolean("com.tencent.qqmusic.mediaplayer.audiofx.LoudnessInsurerBuilder",
                    song.isEnableLoudnessEffect());
            bundle.putDouble("volume_gain", song.getVolumeGain());
            bundle.putDouble("volume_peak", song.getVolumePeak());
            bundle.putParcelable("KEY_SONG_INFO", song);
            bundle.putInt("KEY_PLAY_BITRATE", retryCount);
            bundle.putBoolean("KEY_MASTER_TAPE_SR_PLAY",
                    MasterTapeSRController.INSTANCE.isMasterSR());
            bundle.putBoolean("KEY_SQ_TAPE_SR_PLAY",
                    SQTapeSRController.INSTANCE.isSqsrActive());
        }

        return bundle;
    }

    /** Whether the galaxy (AEP file) sound effect listener is on the player now. */
    public boolean isGalaxySoundEffectOpen() {
        // True only after addAudioEffect attached a listener under that tag and before the builder
        // is disabled or state 2 empties the set.
        return audioEffectNames.contains(com.tencent.qqmusicplayerprocess.audio.supersound.galaxyFile.SuperSoundGalaxyAEPFileEffect.Companion.getTag());
    }

    /**
     * Synchronized on the service so two threads cannot both pass the contains check for one name.
     * The name is recorded only when a listener was created and added; a null listener or an
     * exception leaves it out, so a later call tries again.
     */
    public final synchronized void addAudioEffect(@NonNull String name, @NonNull Bundle extra) {
        if (audioEffectNames.contains(name)) {
            return;
        }
        try {
            IAudioListener audioListener = AudioEffectManager.getInstance().createAudioListener(name, extra);
            if (audioListener != null) {
                audioEffectNames.add(name);
                PlayListManager.getInstance(serviceInstance).getAudioPlayerManager().addAudioListener(audioListener);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew",
                    "addAudioEffect");
            SDKLog.error(TAG, "addAudioEffect error: " + e.getMessage());
        }
    }

    /**
     * Starts the class named by restartServiceName with action RESTART_SERVICE_ACTION, using
     * serviceInstance as the context. Does nothing for an empty name or a class that cannot be
     * loaded; a failed startService is only logged.
     */
    public static void restartMainService() {
        Log.i(TAG, "restartMainService :" + restartServiceName);
        if (!TextUtils.isEmpty(restartServiceName)) {
            Class<?> cls = null;
            try {
                cls = Class.forName(restartServiceName);
            } catch (Exception e2) {
                MethodCallLogger.logException(e2, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew",
                        "restartMainService");
                SDKLog.error(TAG, e2.getMessage());
                return;
            }
            try {
                Intent in = new Intent(serviceInstance, cls);
                in.setAction("RESTART_SERVICE_ACTION");
                serviceInstance.startService(in);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew",
                        "restartMainService");
                SDKLog.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * 取消通知栏
     */
    public void cancelNotification() {
        // cancelAll clears every notification previously shown through this NotificationManager,
        // not only the foreground one, and stopForeground(true) drops the foreground state. The
        // flag and PlayerProcessHelper.onPause still run when serviceInstance is null.
        try {
            SDKLog.info(TAG, "Delete Notification!");
            if (serviceInstance != null) {
                NotificationManager nm = (NotificationManager) serviceInstance.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancelAll();
                SDKLog.debug(TAG, "stopForeground true");
                serviceInstance.stopForeground(true);
            }
            notificationCancelled = true;
            PlayerProcessHelper.getInstance().onPause();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew",
                    "cancelNotification");
            SDKLog.error(TAG, "Delete Notification error:" + e.getMessage());
        }
    }

    /** The running service, or null before it starts. */
    public static QQPlayerServiceNew getInstance() {
        return (QQPlayerServiceNew) serviceInstance;
    }

    /** Size in bytes of the song at the given bit rate (kbps), from its duration in ms. */
    public long getSongFileSize(SongInfomation song, int bitRate) {
        // The cast to long before multiplying keeps the product from overflowing int. Example: 320
        // kbps and 240000 ms gives 320 × 240000 / 8 = 9600000 bytes.
        return (long) bitRate * song.getDuration() / 8;
    }

    /** Binds the player service again after its process died (DeadObjectException). */
    public static void reconnectService() {
        QQMusicServiceHelper.bindToServiceSafely(QQMusicServiceHelper.getAppContext(), null);
    }

    public static Context getServiceContext() {
        return serviceInstance;
    }

    public static IHandleUrlInterface getHandleUrlInterfaceOrDefault() {
        // A caller-set handler wins; otherwise the configured default is returned.
        return handleUrlInterface == null ? QQMusicConfigNew.getDefaultHandleUrlInterfaceImpl() : handleUrlInterface;
    }

    /**
     * 获取主进程的接口
     *
     * @return 回调接口
     * @throws Exception 异常
     */
    public static IMainProcessInterface getMainProcessInterfaceOrDefault() throws Exception {
        // Declared to throw because the default lookup may throw; getSessionKey catches any
        // exception from it and returns an empty string.
        return mainProcessInterface == null ? QQMusicConfigNew.getDefaultMainProcessInterfaceImpl() : mainProcessInterface;
    }

    public static boolean isInnovationEnabled() {
        // True only when restartServiceName contains "innovation" after lower-casing and HDMI
        // listening is enabled in config; a null name gives false. Example: a name ending in
        // InnovationService with the HDMI flag on returns true.
        return restartServiceName != null && restartServiceName.toLowerCase().contains("innovation")
                ? QQMusicConfigNew.isHdmiListenerEnabled() : false;
    }

    public final void initSuperSound() {
        // Does nothing when SuperSoundManager reports no support; otherwise initialises it with
        // the service context and the fixed arguments false, 0 and null.
        if (!SuperSoundManager.getInstance().isSupported()) {
            return;
        }
        SuperSoundManager.getInstance().init(getServiceContext(), false, 0, null);
    }

    /**
     * 更新到前台服务
     */
    public void updateForeground() {
        // Notification id 1 means no notification is shown, so the service never goes foreground
        // in that case. Otherwise the notification is built and posted on a background thread and
        // appears after this method returns.
        SDKLog.info(TAG,
                "[makeForeground] startForeground CT = 26 notificationId = " + NotificationParams.NOTIFICATION_ID + " last " +
                        "ServiceStartId = " + serviceStartId);
        if (NotificationParams.NOTIFICATION_ID == 1) {
            SDKLog.info(TAG, "[makeForeground] not show Notification");
            return;
        }
        PlayerScope.doOnBackground(() -> startForegroundNotification());
    }

    /**
     * Returns the existing channel for channelId or creates one with low importance and the shared
     * channel name. Below Android O it returns null. A lookup that throws falls through to
     * creation; a failed creation returns null, since channel is still null at that point.
     */
    public final NotificationChannel requireNotificationChannel(String channelId) {
        NotificationChannel channel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                channel = notificationManager.getNotificationChannel(channelId);
                if (channel != null) {
                    return channel;
                }
            } catch (RuntimeException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew",
                        "requireNotificationChannel");
                SDKLog.exception(TAG, "requireNotificationChannel getChannel exception, create now ", e);
            }

            try {
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel newChannel = new NotificationChannel(channelId, NotificationParams.CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(newChannel);
                SDKLog.info(TAG, "requireNotificationChannel createNotificationChannel: " + newChannel);
                return newChannel;
            } catch (RuntimeException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew",
                        "requireNotificationChannel");
                SDKLog.exception(TAG, "requireNotificationChannel createNotificationChannel exception ", e);
            }

        }
        return channel;
    }

    /**
     * 依次尝试播放器进程、特殊需求接口和默认的通知，以前台服务方式展示
     */
    public final void startForegroundNotification() {
        // startForegroundFail stays true until one source has posted a notification; each source
        // is guarded, so an exception moves on to the next. Runs on a PlayerScope background
        // thread started by updateForeground.
        SDKLog.debug(TAG, "[makeForeground] startForeground job executing");
        boolean startForegroundFail = true;
        try {
            // After onDestroy playerServiceInterface is null; the resulting exception is caught
            // and the next source is tried.
            SongInfomation infomation = playerServiceInterface.getPreviousSong();
            Notification notification = PlayerProcessHelper.getInstance().buildNotification(infomation);
            if (notification != null) {
                SDKLog.info(TAG, "[makeForeground] PlayerProcessHelper getNotification = " + notification);
                startForegroundImpl(NotificationParams.NOTIFICATION_ID, notification);
                startForegroundFail = false;
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew",
                    "lambda$makeForeground$2");
            SDKLog.exception(TAG, "PlayerProcessHelper getNotification failed", e);
        }
        // The second source is used only on Android O or later, and only when
        // requireNotificationChannel returns a channel for the notification's channel id;
        // otherwise the generic notification follows.
        if (startForegroundFail && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                ISpecialNeedInterface si = getSpecialNeedInterfaceOrDefault();
                if (si != null) {
                    SongInfomation infomation = playerServiceInterface.getPreviousSong();

                    Notification notification = si.createNotification(infomation);
                    if (notification != null) {
                        SDKLog.info(TAG, "[makeForeground] specialNeedInterface getNotification = " + notification);
                        String channelId = notification.getChannelId();
                        NotificationChannel notificationChannel = requireNotificationChannel(channelId);
                        if (notificationChannel != null) {
                            startForegroundImpl(NotificationParams.NOTIFICATION_ID, notification);
                            startForegroundFail = false;
                        }
                    }
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew",
                        "lambda$makeForeground$2");
                SDKLog.exception(TAG, "specialNeedInterface getNotification failed", e);
            }
        }

        // Last source: the generic notification from generateNotification; if this throws, the
        // error is only logged.
        if (startForegroundFail) {
            SDKLog.debug(TAG, "[makeForeground] use  self notification");
            try {
                startForegroundImpl(NotificationParams.NOTIFICATION_ID, generateNotification());
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew",
                        "lambda$makeForeground$2");
                SDKLog.exception(TAG, "startForeground default failed", e);
            }
        }
    }

    /**
     * Builds a minimal notification whose tap opens the app's launch activity with request code
     * 100. From Android S a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used;
     * earlier versions get 0. From Android O a channel is needed, so CHANNEL_ID is ensured first
     * and the service category is set. In compact mode the text becomes the current song name, and
     * if that lookup throws the separator text stays.
     */
    public final Notification generateNotification() {
        int mPendingIntentFlag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            mPendingIntentFlag = PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent notificationPendingIntent =
                PendingIntentUtils.INSTANCE.getActivityPendingIntent(getApplicationContext(), 100,
                        getApplicationContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName()), mPendingIntentFlag);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            SDKLog.debug(TAG, "generateNotification when upper android O");

            requireNotificationChannel(NotificationParams.CHANNEL_ID);

            Notification.Builder builder =
                    new Notification.Builder(this, NotificationParams.CHANNEL_ID);
            builder.setContentTitle(NotificationParams.TITLE).setSmallIcon(NotificationParams.ICON_RES)
                    .setContentText(NotificationParams.SEPARATOR).setOngoing(NotificationParams.SHOW_PROGRESS)
                    .setContentIntent(notificationPendingIntent)
                    .setCategory(Notification.CATEGORY_SERVICE);
            if (NotificationParams.COMPACT_MODE) {
                try {
                    builder.setContentText(playerServiceInterface.getPreviousSong().getName());
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew",
                            "generateNotification");
                }
            }
            notification = builder.build();
        } else {
            SDKLog.debug(TAG, "generateNotification when upper android JELLY_BEAN");
            Notification.Builder builder = new Notification.Builder(this);
            builder.setContentTitle(NotificationParams.TITLE).setSmallIcon(NotificationParams.ICON_RES)
                    .setContentText(NotificationParams.SEPARATOR).setOngoing(NotificationParams.SHOW_PROGRESS)
                    .setContentIntent(notificationPendingIntent);
            if (NotificationParams.COMPACT_MODE) {
                try {
                    builder.setContentText(playerServiceInterface.getPreviousSong().getName());
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew",
                            "generateNotification");
                }
            }
            notification = builder.build();
        }
        return notification;
    }

    /**
     * 将服务置为前台模式
     */
    public final void startForegroundImpl(int notificationId, Notification notification) {
        // From Android Q the foreground type is given as media playback; the platform requires
        // that type to be declared for the service in its manifest. Older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MLog.info(TAG, "startForegroundImpl " + notificationId + ", notification channelid = " + notification.getChannelId());
            startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(notificationId, notification);
        }
    }

    /**
     * Sends the broadcast only within this package, carrying PlayListManager's current play state
     * under the service play-state key whatever callback triggered it; a null action sends
     * nothing.
     */
    public void sendPlayStateBroadcast(String action, String state) {
        if (action == null){
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra(BroadcastAction.getServiceKeyPlayStateAction(), PlayListManager.getInstance(serviceInstance).getPlayState());
        BroadcastUtils.INSTANCE
                .sendBroadcastToPackage(QQPlayerServiceNew.this, intent);
    }

    /**
     * Keeps at most one super-sound listener on the current player: the one SuperSoundManager
     * remembers is removed, and a new AudioEffectListener is attached only when type and rangeId
     * are both non-negative. The type and id are stored even without a player, and state 2 later
     * forces them on. Example: (1, -1, false) with current id 5 removes the listener, adds none,
     * clears the effect name and stores id -1, type 1.
     */
    public void setSuperSoundEffect(int type, int rangeId, boolean isForce) {
        try {
            // 非强制且音效未变化时，不需要切换音效
            if (!isForce && rangeId == SuperSoundManager.Companion.getInstance().getCurrentId()) {
                return;
            }

            APlayer aPlayer = PlayListManager.getInstance(getServiceContext()).getAudioPlayerManager().getPlayer();
            if (aPlayer != null) {
                // 先移除当前音效
                IAudioListener currentListener = SuperSoundManager.Companion.getInstance().getCurrentAudioListener();
                if (currentListener != null) {
                    aPlayer.removeAudioListener(currentListener);
                }

                // 添加当前音效
                if (type >= 0 && rangeId >= 0) {
                    AudioEffectListener listener = new AudioEffectListener(type, rangeId);
                    aPlayer.addAudioListener(listener);
                    SuperSoundManager.getInstance().setCurrentAudioListener(listener);
                }
            }
            // 没有音效ID，则清空音效名称
            if (rangeId < 0) {
                SuperSoundManager.getInstance().setSuperSoundEffectName("");
            }
            // 保存当前的音效
            SuperSoundManager.getInstance().setCurrentId(rangeId);
            SuperSoundManager.getInstance().setCurrentType(type);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew",
                    "setSuperSoundEffect");
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew",
                    "setSuperSoundEffect");
            SDKLog.error(TAG, "setSuperSoundEffect error: " + e.getMessage());
        }
    }

    /**
     * 标识服务是否已启动
     *
     * @return boolean
     */
    public static boolean isServiceStarted() {
        // True after any start command until the id is reset, or whenever process setup has run,
        // which stays true until onDestroy clears playerProcessStarted.
        return serviceStartId != -1 || ProgramState.playerProcessStarted;
    }
    /**
     * should called in background-thread.
     */
    public final void initMediaControl() {
        // Two exclusive setups: with media buttons enabled, control goes to the separate
        // media-control service, bound only if not already ready; otherwise this process owns
        // audio focus and the headset plug receiver. Binder methods later branch on the same
        // check.
        CacheManager.INSTANCE.init();
        if (MediaButtonUtil.isEnabled()) {
            SDKLog.info(TAG, "isNeedStartMediaProcess true");
            MediaControlServiceHelper.setContext(serviceInstance);
            if (!MediaControlServiceHelper.isServiceReady()) {
                MediaControlServiceHelper.bind(serviceInstance);
            }
        } else {
            // 音频焦点监听
            audioFocusListener = AudioFocusListener.getInstance(getServiceContext());
            // 耳机插入广播监听
            headSetPlugListener = new HeadSetPlugListener(getServiceContext());
            headSetPlugListener.register();
        }
        try {
            // Empties the directory from getMvPath on every start; the binder's clearCache does
            // the same.
            Util4File.clearDirectory(new File(PlaybackModuleStorageProvider.INSTANCE.getMvPath()).getAbsolutePath());
            SDKLog.info(TAG, "clearFolderFile oltmp dir");
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew",
                    "lambda$onCreate$1");
            SDKLog.printException(TAG, e);
        }
    }

    /**
     * Connects the audio player library to this app: native library lookup and loading go through
     * findNativeLibraryPath and SoLibraryManager, and every log level of the player is forwarded
     * to SDKLog. Native logging is switched on later on a background thread when configured.
     */
    public final void initMediaPlayerModule() {
        // 设置加载so的方式
        AudioPlayerConfigure.setSoLibraryLoader(new ISoLibraryLoader() {
            @Override
            public String findLibPath(String s) {
                SDKLog.info(TAG, "initMediaPlayerModule findLibPath libName = " + s);
                String path = null;
                try {
                    // Asks the class loader for the absolute library path; any throwable is logged
                    // and treated as not found.
                    path = QQPlayerServiceNew.this.findNativeLibraryPath(s);
                } catch (Throwable e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew$5",
                            "findLibPath");
                    SDKLog.exception(TAG, "[findLibPath] failed!", e);
                }

                // 找不到路径时退回到 lib<name>.so
                if (TextUtils.isEmpty(path)) {
                    // The fallback builds a plain file name: abc becomes libabc.so, while
                    // libabc.so stays as it is.
                    if (!s.startsWith(LIB_PREFIX)) {
                        s = LIB_PREFIX + s;
                    }
                    if (!s.endsWith(SO_SUFFIX)) {
                        s = s + SO_SUFFIX;
                    }
                    path = s;
                }
                SDKLog.debug(TAG, "findLibPath " + path);
                return path;
            }

            @Override
            public boolean load(String s) {
                SDKLog.info(TAG, "initMediaPlayerModule load s = " + s);
                boolean result = false;
                try {
                    // Any throwable yields false, so the player sees a failed load instead of an
                    // exception.
                    result = SoLibraryManager.loadAndDownloadLibrary(s);
                } catch (Throwable e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew$5",
                            "load");
                    SDKLog.warnException(TAG, "[load] failed!", e);
                }
                return result;
            }
        });

        // 设置播放器日志方式
        AudioPlayerConfigure.setLog(new ILog() {
            @Override
            public void warn(String tag, String msg, Throwable th) {
                SDKLog.warnException(tag, msg, th);
            }

            @Override
            public void error(String tag, Throwable th) {
                // Errors are first offered to SDKLog.reportError; they are logged locally only
                // when it returns false. The other error overloads below follow the same rule.
                if (!SDKLog.reportError(tag, "", th)) {
                    SDKLog.exception(tag, "", th);
                }
            }

            @Override
            public void errorFormat(String tag, String format, Object... args) {
                // The message is formatted from the player's pattern and arguments before the
                // report-or-log step.
                String msg = String.format(format, args);
                if (!SDKLog.reportError(tag, msg, null)) {
                    SDKLog.error(tag, msg);
                }
            }

            @Override
            public void d(String tag, String msg) {
                SDKLog.debug(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                if (!SDKLog.reportError(tag, msg, null)) {
                    SDKLog.error(tag, msg);
                }
            }

            @Override
            public void i(String tag, String msg) {
                SDKLog.info(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                SDKLog.warn(tag, msg);
            }

            @Override
            public void e(String tag, String msg, Throwable error) {
                if (!SDKLog.reportError(tag, msg, error)) {
                    SDKLog.exception(tag, msg, error);
                }
            }
        });

        if (QQMusicConfigNew.isNativeLogEnabled()) {
            PlayerScope.doOnBackground(() -> setNativeLogEnabled());
        }
    }

    public static void setNativeLogEnabled() {
        // A false result is silent; catching Throwable also covers Errors such as a native library
        // that cannot be linked.
        try {
            if (AudioPlayerConfigure.enableNativeLog(null)) {
                SDKLog.debug(TAG, "[setLog] AudioPlayer enableNativeLog success");
            }
        } catch (Throwable throwable) {
            MethodCallLogger.logException(throwable, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew",
                    "lambda$initMediaPlayerModule$3");
            SDKLog.exception(TAG, "[setLog] AudioPlayer enableNativeLog failed! Throw:", throwable);
        }
    }

    public static void initShuffle() {
        ShufflePlayManager.getInstance().cleanHistoryByLimit4Song();
    }

    public MusicPlayerManager getMusicPlayerManager() {
        // Double-checked lazy creation: the volatile read avoids locking once the manager exists,
        // and the second check under syncLock keeps two threads from creating two managers.
        // exitNoMusicListPlayer sets it back to null under the same lock, so the next call builds
        // a fresh one; every binder method using it may therefore create it.
        if (musicPlayerManager == null) {
            synchronized (syncLock) {
                if (musicPlayerManager == null) {
                    SDKLog.debug(TAG, "[getMusicPlayerManager] new MusicPlayerManager");
                    musicPlayerManager = new MusicPlayerManager(serviceInstance);
                }
            }
        }
        return musicPlayerManager;
    }

    public final void initSoloader() {
        // The listener answers every query with empty values: no path, no local library, an empty
        // info list, size 0 and no network.
        com.tencent.qqmusic.innovation.common.util.soloader.SoLibraryManager.init(this, new SoloaderListener() {
            @Override public String getSoPath(String s) {
                return null;
            }

            @Override public boolean isLocalSoAvailable(String s) {
                return false;
            }

            @Override public ArrayList<SoConfig.SoInfo> getSoInfoList() {
                return new ArrayList<>();
            }

            @Override public long getSoSize(String s) {
                return 0L;
            }

            @Override public boolean isNetworkAvailable() {
                return false;
            }
        });
    }

    /**
     * 监听电话状态，检查失败时重试
     */
    public final void setupCallStateListener(int times) {
        // times counts attempts, starting at 0 from onCreate. Without any special-need interface,
        // s is true and the listener is created.
        SDKLog.info(TAG, "setupCallStateListener, times=" + times);
        boolean s = false;
        try {
            ISpecialNeedInterface si = getSpecialNeedInterfaceOrDefault();
            s = (si != null) ? si.shouldRequestAudioFocus() : true;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew",
                    "setupCallStateListener");
            SDKLog.exception(TAG, "enableCallState check failed. retry", e);

            // Retries only while no caller-set interface exists, one second apart, for attempts 0
            // through 4, so at most six tries in all; once setSpecialHandler supplies one, a
            // failure ends retrying.
            if (times < 5 && specialNeedInterface == null) {
                //retry max 5 times
                PlayerScope.postDelayedBackground(new Runnable() {
                    @Override
                    public void run() {
                        setupCallStateListener(times + 1);
                    }
                }, 1000L);
            }
            return;
        }
        if (s) {
            // The listener is created on the main looper; the field is then read from binder
            // threads and onDestroy.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override public void run() {
                    callStateListener = new CallStateListener(QQPlayerServiceNew.this);
                }
            });
        } else {
            SDKLog.info(TAG, "app 配置不监听电话事件");
        }
    }

    public static IQQPlayerServiceNew getPlayerServiceInterface() {
        return playerServiceInterface;
    }

    public static ISpecialNeedInterface getSpecialNeedInterfaceOrDefault() {
        // A caller-set interface wins; otherwise the configured default. Both callers in this
        // class also handle a null result.
        return (specialNeedInterface == null) ? QQMusicConfigNew.getDefaultSpecialNeedInterfaceImpl() : specialNeedInterface;
    }

    /**
     * 查找 native 库位置
     */
    public final String findNativeLibraryPath(String libName) {
        // Returns an empty string for a null service or empty name, and otherwise whatever
        // BaseDexClassLoader.findLibrary returns, which is null when not found; both make
        // findLibPath fall back to a lib<name>.so file name. If the class loader is not a
        // BaseDexClassLoader the cast throws, and findLibPath's Throwable catch still leads to the
        // fallback.
        if (serviceInstance == null) {
            return "";
        }
        if (TextUtils.isEmpty(libName)) {
            return "";
        }
        String libraryPath = "";
        BaseDexClassLoader baseDexClassLoader = (BaseDexClassLoader) serviceInstance.getClassLoader();
        try {
            libraryPath = baseDexClassLoader.findLibrary(libName);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew",
                    "findNativeLibraryPath");
            SDKLog.error(TAG, "findNativeLibraryPath error e = " + e.getMessage());
        }
        return libraryPath;
    }

    public static MediaSessionCompat getMediaSession() {
        // Null when media control runs in the separate service, because audioFocusListener is then
        // never created.
        if (audioFocusListener != null) {
            return audioFocusListener.getMediaSession();
        }
        return null;
    }

    /**
     * Each method's effect comes from its body, not its name: for example getCurrentArtist returns
     * the sdcard path and pause calls getBitrateForNetwork. Calls from other processes run on
     * binder threads, not the main thread. The one-line members near the end forward to the
     * methods above them.
     */
    public class QQPlayerServiceNewBinder extends Binder implements IQQPlayerServiceNew {

        /**
         * Run on PlayerScope background threads by resumePlayback and setCrossfadeEnabled.
         */
        public static void initDTSSupport() {
            SDKLog.debug(TAG, "initDTSSupport");
            DTSUtil.INSTANCE.init(false);
        }

        public static void initDolbySupport(boolean useEac3JocFormat) {
            SDKLog.debug(TAG, "initDolbySupport,useEac3JocFormat: " + useEac3JocFormat);
            DolbyUtil.init(useEac3JocFormat, false);
        }

        @Override
        public long getSystemTime() {
            // Returns PlayListManager's current time; getCurrentPosition forwards here.
            return PlayListManager.getInstance(serviceInstance).getCurrentTime();
        }

        @Override
        public void addSong(SongInfomation song, boolean _is_first) {
            // Only tells PlayerProcessHelper that the song changed; the playlist is not modified.
            PlayerProcessHelper.getInstance().onSongChanged(song, _is_first);
        }

        @Override
        public int addSongToList(PlayListInfo info, SongInfomation song, int type) {
            // Starts a playlist from the given song and returns playListFromSong's result.
            return PlayListManager.getInstance(serviceInstance).playListFromSong(info, song, type);
        }

        @Override
        public void addPlayListener(@NonNull PlayEventListener listener) {
            // Caller listeners join the same bridge as playEventListener and receive the same
            // callbacks.
            PlayEventListenerBridge.INSTANCE.addPlayEventListener(listener);
        }

        @Override
        public void addProgressListener(ProgressInterface p) {
            ProgressListener.getInstance().addProgressInterface(p);
        }

        @Override
        public void removeProgressListener(ProgressInterface p) {
            ProgressListener.getInstance().removeProgressInterface(p);
        }

        @Override
        public void cancelSleepTimer() {
            // Resets the list-less MusicPlayerManager's state, creating the manager first if
            // needed.
            getMusicPlayerManager().resetServiceState();
        }

        @Override
        public void clearCache() {
            // Clears first-piece, cached-song and cache-manager data, then empties the getMvPath
            // directory; only the directory step is guarded, so an exception from the first three
            // reaches the caller.
            AudioFirstPieceManager.getInstance().clearCache();
            CacheSongManager.getInstance().clear();
            CacheManager.INSTANCE.clearCache();
            try {
                Util4File.clearDirectory(new File(PlaybackModuleStorageProvider.INSTANCE.getMvPath()).getAbsolutePath());
            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew$QQPlayerServiceNewBinder",
                        "clearCache");
                SDKLog.printException(TAG, e);
            }
        }

        @Override
        public void clearPlayList() {
            // Pauses the list-less player with code 3007; the playlist itself is emptied by
            // clearPlayList(boolean) further down.
            getMusicPlayerManager().pause(3007);
        }

        @Override
        public List<SSRecommendTagItem> getRecommendTags() {
            return SuperSoundManager.getInstance().getRecommendTags();
        }

        @Override
        public void setSpecialHandler(ISpecialNeedInterface handler) {
            // After the handler is stored, CacheSongManager.getInstance runs and PlayListManager
            // reloads its config with the new handler in place.
            specialNeedInterface = handler;
            CacheSongManager.getInstance();
            PlayListManager.getInstance(serviceInstance).reloadConfig();
        }

        @Override
        public void enqueueSong(SongInfomation song) {
            // Passes song metadata to whichever side owns media control: the media-control service
            // once ready, otherwise the local focus listener; with neither, nothing happens.
            // notifyMetaChangeToSystem forwards here.
            if (MediaButtonUtil.isEnabled()) {
                if (MediaControlServiceHelper.isServiceReady()) {
                    MediaControlServiceHelper.mediaService.updateSongInfo(song);
                }
            } else if (audioFocusListener != null) {
                audioFocusListener.setSongInfo(song);
            }
        }

        @Override
        public void exitNoMusicListPlayer() {
            try {
                // getMusicPlayerManager may create a manager only to release it; the field is then
                // cleared under syncLock so the next use builds a new one.
                getMusicPlayerManager().release();
            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew$QQPlayerServiceNewBinder",
                        "exitNoMusicListPlayer");
                SDKLog.error(TAG, "[exitNoMusicListPlayer]" + e);
            }

            synchronized (syncLock) {
                musicPlayerManager = null;
            }
        }

        @Override
        public long getAdjustedPosition(long duration) {
            // Seeks the list-less player to the given value and returns its result.
            return getMusicPlayerManager().seek(duration);
        }

        @Override
        public long getBufferedPosition() {
            // Returns PlayerProcessHelper's current position.
            return PlayerProcessHelper.getInstance().getCurrentPosition();
        }

        /**
         * 获取指定类型、id的音效
         *
         * @param type
         * @param id
         */
        @Override
        public Bundle getExtras(String type, int id) {
            return AudioEffectManager.getInstance().getBundle(type, id);
        }

        @Override
        public int getPlayingIndex() {
            // Returns the play focus value; getCurPlayPos returns the same.
            return PlayListManager.getInstance(serviceInstance).getPlayFocusValue();
        }

        @Override
        public String getCurrentArtist() {
            // Returns the storage provider's sdcard path; getNotificationText forwards here.
            return PlaybackModuleStorageProvider.INSTANCE.getSdcardPath();
        }

        @Override
        public String getCurrentTitle() {
            // Returns the storage provider's external path.
            return PlaybackModuleStorageProvider.INSTANCE.getExternalPath();
        }

        @Override
        public int insertSongs(PlayListInfo info, int positionhint, int offsethint, int playSequence) {
            // Initialises the list from info and plays at positionhint with the given offset and
            // sequence.
            return PlayListManager.getInstance(serviceInstance).initListThenPlayAt(info, positionhint, offsethint, playSequence);
        }

        @Override
        public int insertSongAt(PlayListInfo info, SongInfomation song, int type) {
            // Initialises the playlist from info and song with false as the third argument.
            return PlayListManager.getInstance(serviceInstance).initPlayList(info, song, false, type);
        }

        @Override
        public boolean isAudioFocused() {
            // Reports whether auto orientation is enabled.
            return AutoOrientationHelper.getInstance().getAutoOrientationEnabled();
        }

        @Override
        public boolean isAutoPlay() {
            // True when the playlist is empty.
            return PlayListManager.getInstance(serviceInstance).isPlayListEmpty();
        }

        @Override
        public boolean isEqualizerEnabled() {
            // Reports whether the playlist player is active.
            return PlayListManager.getInstance(serviceInstance).isPlayerActive();
        }

        @Override
        public boolean isLocalPlayback() {
            // Reports DTSUtil's support check.
            return DTSUtil.INSTANCE.isDTSSupported();
        }

        @Override
        public boolean isMuted() {
            // Reports whether the current list is an offline list.
            return PlayListManager.getInstance(serviceInstance).isOfflineList();
        }

        @Override
        public boolean isStreaming() {
            // Reports DolbyUtil's support check.
            return DolbyUtil.isDolbySupported();
        }

        @Override
        public boolean isPlayerReady() {
            return PlayListManager.getInstance(serviceInstance).isPlayerReady();
        }

        @Override
        public void toggleMute() {
            // Only flushes MLog; no volume is changed.
            MLog.flush();
        }

        @Override
        public void toggleRepeat() {
            // Registers the media button through the same media-control or focus-listener
            // branching as enqueueSong.
            SDKLog.debug(TAG, "registerMediaButton");
            if (MediaButtonUtil.isEnabled()) {
                if (MediaControlServiceHelper.isServiceReady()) {
                    MediaControlServiceHelper.mediaService.registerMediaButton();
                }
            } else if (audioFocusListener != null) {
                audioFocusListener.activateMediaButtonListener();
            }
        }

        @Override
        public void removeSong(SongInfomation song) {
            // Erases the song from the playlist with both flags true.
            PlayListManager.getInstance(serviceInstance).eraseSong(song, true, true);
        }

        @Override
        public void removePlayListener(@NonNull PlayEventListener listener) {
            PlayEventListenerBridge.INSTANCE.removePlayEventListener(listener);
        }

        @Override
        public int pause(boolean needFade, int from) {
            // Pauses through getBitrateForNetwork; see there for the type 4 case.
            return getBitrateForNetwork(needFade, from);
        }

        @Override
        public int resume(boolean needFade, int from) {
            return PlayListManager.getInstance(serviceInstance).resume(needFade, from);
        }

        @Override
        public int stop(boolean needFade) {
            return PlayListManager.getInstance(serviceInstance).stop(needFade);
        }

        @Override
        public void setAutoRepeat(boolean on) {
            // Stops playback, passing on as the fade flag.
            PlayListManager.getInstance(serviceInstance).stop(on);
        }

        @Override
        public void setBufferSize(String id, long size) {
            // Forwards id and size to PlayerProcessHelper.updateProgress.
            PlayerProcessHelper.getInstance().updateProgress(id, size);
        }

        @Override
        public void setCookie(String name, String value) {
            // Stores name and value as an audio path through PlayerProcessHelper.
            PlayerProcessHelper.getInstance().saveAudioPath(name, value);
        }

        @Override
        public void setCrossfadeEnabled(boolean dolby) {
            // Initialises DolbyUtil in the background with the flag as useEac3JocFormat.
            PlayerScope.doOnBackground(() -> initDolbySupport(dolby));
        }

        @Override
        public void setCurrentPlayList(PlayListInfo info) {
            // Appends the partial list in info to the current playlist.
            PlayListManager.getInstance(serviceInstance).appendPartialPlayList(info);
        }

        @Override
        public void setCurrentUser(String name) {
            // Shows name as a message through PlayerProcessHelper.
            PlayerProcessHelper.getInstance().showMessage(serviceInstance, name);
        }

        @Override
        public void setEqualizerGain(int index, float value) {
        }

        @Override
        public void setForeground(boolean isForeground) {
            // Sets the pause-on-transient-focus-loss flag; setForegroundStatus sets the plain
            // focus-loss one.
            SDKLog.debug(TAG, "setFocusLossTransientPause isPause : " + isForeground);
            AudioFocusListener.setPausedForTransientFocusLoss(isForeground);
        }

        @Override public void setLogger(ILogInterface logger) {
            // A null logger leaves the previous one in place.
            if (logger != null) {
                logInterface = logger;
            }
        }

        @Override
        public int requestAudioFocus(boolean isAlive, int streamType) {
            return PlayListManager.getInstance(serviceInstance).requestAudioFocus(isAlive, streamType);
        }

        @Override
        public void playPlayList(PlayListInfo info, int position, int mode) {
            // Adds info at position with mode; insertToPlayList uses the same call.
            PlayListManager.getInstance(serviceInstance).addToList(info, position, mode);
        }

        @Override
        public void releaseAudioFocus() {
            // Runs IAHelper.init again; no focus is released here.
            IAHelper.INSTANCE.init(serviceInstance);
        }

        @Override
        public void sendCommand(String command, int id, Bundle data) {
            // Passes command, id and data to AudioEffectManager.setParams.
            AudioEffectManager.getInstance().setParams(command, id, data);
        }

        @Override
        public void setForegroundStatus(boolean isForeground) {
            SDKLog.debug(TAG, "setFocusLossPause isPause : " + isForeground);
            AudioFocusListener.setPausedForFocusLoss(isForeground);
        }

        @Override
        @Nullable
        public MediaSessionCompat.Token getMediaSessionToken() {
            // Null whenever no local focus listener exists.
            MediaSessionCompat session = QQPlayerServiceNew.getMediaSession();
            return (session != null) ? session.getSessionToken() : null;
        }

        @Override
        public void setMetadata(MediaMetadataCompat metadataCompat) {
            if (audioFocusListener != null) {
                audioFocusListener.setMetadata(metadataCompat);
            }
        }

        /**
         * forceSwitch true reattaches the effect even when the id is unchanged.
         */
        @Override
        public void setPlayRange(int type, int range, boolean forceSwitch) {
            SDKLog.info(TAG, "setSoundEffect :type " + type + " id " + range);
            QQPlayerServiceNew.this.setSuperSoundEffect(type, range, forceSwitch);
        }

        @Override
        public void setPlayListPosition(PlayListInfo playListInfo, int index) {
            // Updates the playlist's songs from playListInfo with index; updateInList uses the
            // same call.
            PlayListManager.getInstance(serviceInstance).updateSongsInPlayList(playListInfo, index);
        }

        @Override
        public void setPositionForIndex(int index, long pos) {
            // Forwards the index and position to PlayerProcessHelper.onSeek.
            PlayerProcessHelper.getInstance().onSeek(index, pos);
        }

        @Override
        public void setPlayOrder(int playOrderMode) {
            // Same as setPlayMode.
            PlayListManager.getInstance(serviceInstance).setPlayMode(playOrderMode);
        }

        @Override
        public void setUrlHandler(IHandleUrlInterface handler) {
            // Passing null restores the configured default via getHandleUrlInterfaceOrDefault.
            handleUrlInterface = handler;
        }

        @Override
        public void setVolume(float value) {
            PlayListManager.getInstance(serviceInstance).setVolume(value);
        }

        @Override
        public void shutdown() {
            // Stops nothing: it replays onSongStart for the current song at position 0.
            SongInfomation songInfomation = PlayListManager.getInstance(serviceInstance).getCurSong();
            PlayerProcessHelper.getInstance().onSongStart(songInfomation, 0L);
        }

        @Override
        public int getQueueIndex() {
            // Returns the shuffle focus; getShufflePosition returns the same.
            return PlayListManager.getInstance(serviceInstance).getShuffleFocus();
        }

        @Override
        public int getQueueSize() {
            // Returns the P2P cache mode; getBufferState forwards here.
            return P2PConfig.INSTANCE.getP2PCacheMode();
        }

        @Override
        public void updateCdnList(List<String> cdnList) {
            PlayerCdnManager.INSTANCE.updateCdnList(cdnList);
        }

        @Override
        public void setSongPriority(SongInfomation song, int offsethint, boolean resetonly) {
            // Queues song to play next with offsethint and resetonly; addToNext uses the same
            // call.
            PlayListManager.getInstance(serviceInstance).addToNextReadyToPlay(song, offsethint, resetonly);
        }

        @Override public String getSessionKey() {
            try {
                // Returns the main-process interface's answer, or an empty string when it or the
                // default lookup throws.
                return getMainProcessInterfaceOrDefault().getWeakQQ();
            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew$QQPlayerServiceNewBinder",
                        "getWeakQQ");
                SDKLog.error(TAG, e.getMessage());
            }
            return "";
        }

        @Override
        public void setRepeatOne(boolean repeatOne) {
            // Enables or disables the SuperSoundEffectBuilder module; repeat mode is not touched.
            AudioEffectManager.getInstance().setModuleEnabled("SuperSoundEffectBuilder", repeatOne);
        }

        @Override
        public void setAutoNext(boolean isAutoNext) {
            // Sets the P2P offline-playing flag.
            P2PConfig.INSTANCE.setP2POfflinePlaying(isAutoNext);
        }

        @Override
        public void setSongList(List<? extends SongInfomation> list) {
            // The list is cast to a raw ArrayList, so callers must pass an ArrayList.
            PlayListManager.getInstance(serviceInstance).updateSongs((ArrayList) list);
        }

        @Override
        public void setBufferMode(int mode) {
            // Enables P2P with the given mode.
            P2PConfig.INSTANCE.enableP2P(mode);
        }

        @Override
        public void setSilent(boolean isAlive) {
            SDKLog.debug(TAG, "isAlive : " + isAlive);

            // Registers or unregisters the media-button receiver, using the TV variant in TV mode.
            if (QQMusicConfigNew.isTvMode()) {
                if (isAlive) {
                    MediaButtonListenerForTv.getInstance(serviceInstance).register();
                } else {
                    MediaButtonListenerForTv.getInstance(serviceInstance).unregister();
                }
            } else if (isAlive) {
                MediaButtonListener.getInstance(serviceInstance).register();
            } else {
                MediaButtonListener.getInstance(serviceInstance).unregister();
            }
        }

        @Override
        public void setDucking(boolean isAlive, int type) {
            // Type 4 pauses through pauseRealTime and skips the media-control notice; any other
            // type tells the media-control side the user paused, then pauses with isAlive.
            // getBitrateForNetwork does the same and also returns the result.
            if (type == 4) {
                PlayListManager.getInstance(serviceInstance).pauseRealTime();
            } else {
                if (MediaButtonUtil.isEnabled()) {
                    if (MediaControlServiceHelper.isServiceReady()) {
                        MediaControlServiceHelper.mediaService.setUserPaused();
                    }
                } else if (audioFocusListener != null) {
                    audioFocusListener.onPlayerPaused();
                }
                PlayListManager.getInstance(serviceInstance).pause(isAlive);
            }
        }

        @Override
        public void setUserAgent(String deviceId, String userAgent) {
            // Passes deviceId and userAgent to the P2P config.
            P2PConfig.INSTANCE.updateConfig(deviceId, userAgent);
        }

        @Override
        public void setVisualizerEnabled(boolean on) {
            // Sets whether the player saves its last play time, then restores the last play
            // position; setUseOnlineFallback forwards here.
            APlayer.setSaveLastPlayTime(on);
            PlayListManager.getInstance(serviceInstance).restoreLastPlayPosition();
        }

        @Override
        public void setSleepTimer(int length) {
            // Applies super-sound type 1 with length as the range id, unforced, so an id equal to
            // the current one does nothing.
            SDKLog.info(TAG, "setSoundEffect :" + length);
            QQPlayerServiceNew.this.setSuperSoundEffect(1, length, false);
        }

        @Override
        public void setTimeout(String id, long timeout) {
            // Records timeout as the play position for id through PlayerProcessHelper.
            PlayerProcessHelper.getInstance().recordPlayPosition(id, timeout);
        }

        @Override
        public boolean isPlayable(String url) {
            // Returns whether PlayerProcessHelper treats url as a local file.
            return PlayerProcessHelper.getInstance().isLocalFile(url);
        }

        @Override
        public boolean isPrepared() {
            // Returns playlistChanged, which turns true on the first playlist change and stays
            // true.
            return playlistChanged;
        }

        @Override
        public boolean isPlaying() {
            // Returns the same value as isPlayerReady.
            return PlayListManager.getInstance(serviceInstance).isPlayerReady();
        }
        @Override
        public boolean isPaused() {
            // Returns the HDMI listener's getDdPlusSupported value, or false when onCreate created
            // no HDMI listener.
            if (hdmiAudioPlugListener != null) {
                return hdmiAudioPlugListener.getDdPlusSupported();
            }
            return false;
        }

        @Override
        public boolean isPlaylistContaining(String path) {
            // Returns whether the storage provider accepts path as valid.
            return PlaybackModuleStorageProvider.INSTANCE.isPathValid(path);
        }

        @Override
        public boolean isBuffering() {
            // Checks the audio player manager's play state with isBufferingForUI.
            return PlayStateHelper.isBufferingForUI(PlayListManager.getInstance(serviceInstance).getAudioPlayerManager().getPlayState());
        }

        @Override
        public boolean isSeeking() {
            // Reports whether a super-sound effect is effectively on. With a prepared player it
            // gathers the head and tail listener chains for the effect key, keeps enabled
            // listeners with valid ids and returns whether any remain; otherwise it checks that
            // the stored type and id are both above 0. Example: stored type 1, id 0 returns false.
            // isEqualizerSupported forwards here.
            APlayer aPlayer = PlayListManager.getInstance(getServiceContext()).getAudioPlayerManager().getPlayer();
            final boolean listenerEnable;
            if (aPlayer != null && aPlayer.hasPrepared) {
                List<IAudioListener> audioListenerList = new ArrayList<>();
                String[] list = new String[] { AudioEffectListener.Companion.getAudioEffectKey() };
                try {
                    // false selects the head chain and true the tail chain; if either call throws,
                    // the lists collected so far are still counted.
                    List<IAudioListener> audioListenerListHead = aPlayer.getAudioListenerChain(list[0], false);
                    List<IAudioListener> audioListenerListTail = aPlayer.getAudioListenerChain(list[0], true);
                    if (audioListenerListHead != null) {
                        filterEnabledListeners(audioListenerListHead);
                        audioListenerList.addAll(audioListenerListHead);
                    }
                    if (audioListenerListTail != null) {
                        filterEnabledListeners(audioListenerListTail);
                        audioListenerList.addAll(audioListenerListTail);
                    }
                } catch (Throwable throwable) {
                    MethodCallLogger.logException(throwable,
                            "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew$QQPlayerServiceNewBinder",
                            "isSuperSound3Enabled");
                    SDKLog.exception(TAG, "[isSuperSound3Enabled] get audio listener chain exception.", throwable);
                }
                SDKLog.debug(TAG, "[isSuperSound3Enabled] audioListenerList size: " + audioListenerList.size());
                listenerEnable = !audioListenerList.isEmpty();
            } else {
                int curRangeId = SuperSoundManager.getInstance().getCurrentType();
                int curRangeType = SuperSoundManager.getInstance().getCurrentId();
                listenerEnable = curRangeId > 0 && curRangeType > 0;
            }
            return listenerEnable;
        }

        /**
         * 移除未启用的监听器以及参数无效的音效监听器
         */
        public final List<IAudioListener> filterEnabledListeners(List<IAudioListener> audioListeners) {
            // Changes the given list in place through its iterator and returns the same list, so
            // the list must support remove. Enabled listeners of other types are always kept; an
            // AudioEffectListener also needs type and range id of at least 0.
            Iterator<IAudioListener> iterator = audioListeners.iterator();
            while (iterator.hasNext()) {
                IAudioListener listener = iterator.next();
                if (!listener.isEnabled()) {
                    iterator.remove();
                    continue;
                }
                if (listener instanceof AudioEffectListener) {
                    AudioEffectListener effectListener = (AudioEffectListener) listener;
                    if (effectListener.getType() >= 0 && effectListener.getRangeId() >= 0) {
                        continue;
                    }
                    iterator.remove();
                }
            }
            return audioListeners;
        }

        @Override
        public boolean isOnlineMode() {
            // Reports headset state from the media-control service when media buttons are enabled
            // (false until it is ready), otherwise from the local headset receiver;
            // isExternalOutputDevice forwards here.
            if (MediaButtonUtil.isEnabled()) {
                if (!MediaControlServiceHelper.isServiceReady()) {
                    return false;
                }
                return MediaControlServiceHelper.mediaService.isHeadsetPlugged();
            } else if (headSetPlugListener != null) {
                return headSetPlugListener.getHeadSetPlugged();
            }
            return false;
        }
        @Override
        public void setOnlineMode(boolean isAlive) {
            // Switches auto orientation on or off.
            AutoOrientationHelper.getInstance().switchAutoOrientation(isAlive);
        }

        @Override
        public boolean isShuffleEnabled() {
            // Reports whether the sdcard is available.
            return PlaybackModuleStorageProvider.INSTANCE.isSdcardAvailable();
        }

        @Override
        public boolean isSeekable() {
            // Reads the static CallStateListener.listening flag.
            return CallStateListener.listening;
        }

        @Override
        public boolean isQueueEmpty() {
            // Requests audio focus and returns requestFocus's result from the media-control
            // service or the local focus listener; false when neither is available.
            SDKLog.debug(TAG, "requestFocus");
            if (MediaButtonUtil.isEnabled()) {
                if (MediaControlServiceHelper.isServiceReady()) {
                    return MediaControlServiceHelper.mediaService.requestFocus();
                }
            } else if (audioFocusListener != null) {
                return audioFocusListener.requestFocus();
            }
            return false;
        }

        @Override
        public int getStreamType() {
            // Returns PlayerProcessHelper's playback state.
            return PlayerProcessHelper.getInstance().getPlaybackState();
        }

        @Override
        public int getBitrateForNetwork(boolean isAlive, int type) {
            // For any type but 4 the media-control side is told the user paused before pausing
            // with isAlive; type 4 goes straight to pauseRealTime. pause and getStateFlags forward
            // here.
            if (type != 4) {
                if (MediaButtonUtil.isEnabled()) {
                    if (MediaControlServiceHelper.isServiceReady()) {
                        MediaControlServiceHelper.mediaService.setUserPaused();
                    }
                } else if (audioFocusListener != null) {
                    audioFocusListener.onPlayerPaused();
                }
                return PlayListManager.getInstance(serviceInstance).pause(isAlive);
            }
            return PlayListManager.getInstance(serviceInstance).pauseRealTime();
        }

        @Override
        public long seekWithFlags(long moveto, boolean toNextSong, int recommend) {
            // Seeks the playlist player to moveto with the given flags.
            return PlayListManager.getInstance(serviceInstance).seek(moveto, toNextSong, recommend);
        }

        @Override
        public int getAudioSource() {
            // Returns PlayListManager's player status code.
            return PlayListManager.getInstance(serviceInstance).getPlayerStatusCode();
        }

        @Override
        public long getElapsedTime() {
            // Returns the list-less player's duration, creating the player if needed.
            return getMusicPlayerManager().getDuration();
        }

        @Override
        public long getRemainingTime() {
            // Returns PlayListManager's play progress.
            return PlayListManager.getInstance(serviceInstance).getPlayProgress();
        }

        @Override
        public String getLastError() {
            // Returns the audio player manager's local file path.
            return PlayListManager.getInstance(serviceInstance).getAudioPlayerManager().getLocalFilePath();
        }

        @Override
        public void setWifiOnly(boolean isFirstInstall) {
            // Sets the 2G/3G-shown flag; setHasShow2g3g does the same.
            PlayListManager.getInstance(serviceInstance).setHas2g3gShown(isFirstInstall);
        }

        @Override
        public int getPlayErrorCount() {
            // Returns the list-less player's play state.
            return getMusicPlayerManager().getPlayState();
        }

        @Override
        public void setSoundEnabled(boolean enabled) {
            // Inverted on purpose of the call: enabled true clears the loudness insurer's disabled
            // flag.
            LoudnessInsurerManager.INSTANCE.setDisabled(!enabled);
        }

        @Override
        public List<SongInfomation> getSongsInRange(int start, int size) {
            // Copies the partial list into a new ArrayList, so the caller gets its own list
            // object; getSongList forwards here.
            return new ArrayList<SongInfomation>(PlayListManager.getInstance(serviceInstance).getPlayListPartially(start, size));
        }

        @Override
        public int getSongPosition(SongInfomation song, int offset, boolean updateAndMoveQueuePos) {
            // Looks up the song's index, plays from it with offset, then notifies that the
            // playlist changed.
            int pos = PlayListManager.getInstance(serviceInstance).getSongPos(song);
            int position = PlayListManager.getInstance(serviceInstance).playAtPos(pos, offset, updateAndMoveQueuePos);
            PlayListManager.getInstance(serviceInstance).notifyPlaylistChanged();
            return position;
        }

        @Override
        public int getRangeIndex(int offset, int recommend, boolean updateAndMoveQueuePos) {

            // Same as playPos but returns playAtPos's result; offset is the index and recommend
            // the source.
            int position = PlayListManager.getInstance(serviceInstance).playAtPos(offset, recommend, updateAndMoveQueuePos);
            PlayListManager.getInstance(serviceInstance).notifyPlaylistChanged();
            return position;
        }

        @Override
        public int getSongRetryCount(SongInfomation song) {
            // Returns the song's index in the playlist.
            return PlayListManager.getInstance(serviceInstance).getSongPos(song);
        }

        @Override
        public int getSongQualityLevel(int info) {
            // Moves to the next song with info as the source.
            return PlayListManager.getInstance(serviceInstance).gotoNextSong(true, info);
        }

        @Override
        public int getCacheState(boolean isPlaying) {
            // Resumes with isPlaying as the fade flag and source 0.
            return PlayListManager.getInstance(serviceInstance).resume(isPlaying, 0);
        }

        @Override
        public int getErrorCode(int info) {
            // Moves to the previous song with info as the source.
            return PlayListManager.getInstance(serviceInstance).gotoNextSong(false, info);
        }

        @Override
        public int getPlayModeFlags(int isPlaying) {
            // Starts playback with isPlaying as the source.
            return PlayListManager.getInstance(serviceInstance).play(isPlaying);
        }

        @Override
        public List<SSRecommendItem> getRecommendsForType(int type) {
            return SuperSoundManager.getInstance().getRecommendItemsByTag(type);
        }

        @Override
        public List<SSUGCEffectItem> getUgcEffects() {
            return SuperSoundManager.getInstance().getUgcEffects();
        }

        @Override
        public List<SSRecommendItem> getSuperSoundRecommendations() {
            return SuperSoundManager.getInstance().getRecommendItems();
        }

        @Override
        public List<String> getPlayIds(boolean valid) {
            // Same lookup as getEnabledModuleIds further down.
            return AudioEffectManager.getInstance().getEnabledModuleIds(valid);
        }

        /**
         * 主进程提供的接口，用于接受播放器进程提交的请求
         */
        @Override
        public synchronized void setMainInterface(IMainProcessInterface iface) {
            // Synchronized on the binder, as is unRegisterMainProcessInterface, so registration
            // and removal do not interleave. A non-null interface marks the service running, shows
            // or cancels the notification by play state, connects SPBridge to the caller's binder
            // and refreshes the notification for the current song; an exception skips the
            // remaining steps.
            try {
                SDKLog.debug(TAG, "registerMainProcessInterface");
                if (iface != null) {
                    serviceRunning = true;
                    // Written through the service, but the field is static and shared with
                    // getMainProcessInterfaceOrDefault.
                    QQPlayerServiceNew.this.mainProcessInterface = iface;
                    if (PlayStateHelper.isPlayingForUI() || QQMusicConfigNew.getMakeServiceNotificationForNullState()) {
                        updateForeground();
                    } else {
                        cancelNotification();
                    }
                    SPBridge.getInstance().onContainerConnected(iface.getBinder());
                    SDKLog.debug(TAG, "refresh notification view when registerMainProcessInterface");
                    SongInfomation info = PlayListManager.getInstance(serviceInstance).getCurSong();
                    PlayerProcessHelper.getInstance().onSongUrlResolved(info, 0L, null);
                    PlayerProcessHelper.getInstance().onSongStart(info, 0L);
                } else {
                    SDKLog.error(TAG, "[registerMainProcessInterface] iface==null?" + (iface == null));
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew$QQPlayerServiceNewBinder",
                        "registerMainProcessInterface");
                SDKLog.error(TAG, e.getMessage());
            }
        }

        @Override
        public AudioInformation getAudioInformation(String url) {
            // Forwards url to PlayerProcessHelper.getAudioInformation.
            return PlayerProcessHelper.getInstance().getAudioInformation(url);
        }

        @Override
        public void setToken(String token) {
            // Re-resolves the current song's URL with token; refresh forwards here with a null
            // token.
            SDKLog.debug(TAG, "refreshNotification2!");
            try {
                SongInfomation info = PlayListManager.getInstance(serviceInstance).getCurSong();
                PlayerProcessHelper.getInstance().onSongUrlResolved(info, 0L, token);
            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew$QQPlayerServiceNewBinder",
                        "refreshNotification");
                SDKLog.error(TAG, e.getMessage());
            }
        }

        @Override
        public void updateNotification() {
            // Calls PlayerProcessHelper.onPlayPrepared.
            PlayerProcessHelper.getInstance().onPlayPrepared();
        }

        @Override public SongInfomation getLastPlayedSong() {
            try {
                // Returns the next song in the list, or null if the lookup throws.
                return PlayListManager.getInstance(serviceInstance).getNextSong();
            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew$QQPlayerServiceNewBinder",
                        "getNextSong");
                SDKLog.error(TAG, e.getMessage());
            }
            return null;
        }

        @Override public void stopPlayback() {
            // Resets the super-sound effect; skipSilence forwards here.
            SuperSoundManager.getInstance().resetEffect();
        }

        @Override public void stopPlayer() {
            // Resets the playlist player.
            PlayListManager.getInstance(serviceInstance).resetPlayer();
        }

        @Override public void resumePlayback() {
            // Only initialises DTS support on a background thread; playback is not resumed.
            PlayerScope.doOnBackground(() -> initDTSSupport());
        }

        @Override
        public SongInfomation getSongAt(int pos) {
            // Returns the song at pos in the playlist.
            return PlayListManager.getInstance(serviceInstance).getSongByPos(pos);
        }

        @Override
        public String getSongIdAt(int index) {
            // Returns the storage provider's path for index.
            return PlaybackModuleStorageProvider.INSTANCE.getPathByIndex(index);
        }

        @Override
        public void initialize() {
            // Cancels the notification and nothing else.
            cancelNotification();
        }

        @Override
        public List<String> getVolumePaths() {
            // Returns the storage volume paths; getRecentIds forwards here.
            return PlaybackModuleStorageProvider.INSTANCE.getVolumePaths();
        }

        @Override
        public void stopCallStateListen() {
            // Disables listening but keeps the object; onDestroy disables it and clears the field.
            if (callStateListener != null) {
                callStateListener.disableListening();
            }
        }

        /**
         * iface is not compared with the registered interface, so any call clears the registration
         * and sets serviceRunning false. With release-on-unregister configured it also runs the
         * release part of onDestroy while the service itself stays. setMainProcessInterface
         * forwards here.
         */
        @Override
        public synchronized void unRegisterMainProcessInterface(IMainProcessInterface iface) {
            SDKLog.debug(TAG, "unRegisterMainProcessInterface");
            try {
                // If onContainerDisconnected throws, mainProcessInterface stays set while
                // serviceRunning is still cleared below.
                SPBridge.getInstance().onContainerDisconnected();
                if (mainProcessInterface != null) {
                    serviceRunning = false;
                    mainProcessInterface = null;
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew$QQPlayerServiceNewBinder",
                        "unRegisterMainProcessInterface");
                SDKLog.error(TAG, e.getMessage());
            }
            serviceRunning = false;
            if (QQMusicConfigNew.isReleaseOnUnregister()) {
                PlayerProcessHelper.getInstance().release();
                CacheSongManager.getInstance().saveDatas();
                PlayEventListenerBridge.INSTANCE.removePlayEventListener(playEventListener);
                PlayListManager.getInstance(serviceInstance).exit();
                cancelNotification();
            }
        }

        @Override
        public String getInternalPath() {
            return PlaybackModuleStorageProvider.INSTANCE.getInternalPath();
        }

        @Override
        public String getPath(String key, boolean create) {
            // getLocalPath forwards here.
            return PlaybackModuleStorageProvider.INSTANCE.getPathByType(key, create);
        }

        @Override
        public int getPlayListSize() {
            // getSongCount and getListSize forward here.
            return PlayListManager.getInstance(serviceInstance).getPlayListSize();
        }

        @Override
        public void playSong(SongInfomation song, boolean switchIfPlaying, int from) {
            // Plays song through playSongLogic with from as source; playSongInfo uses the same
            // call and returns its result.
            PlayListManager.getInstance(serviceInstance).playSongLogic(song, from);
        }

        @Override
        public boolean isAudioListenerBuilderEnabled(String name) {
            boolean enabled;
            try {
                // false when the lookup throws.
                enabled = AudioEffectManager.getInstance().isModuleEnabled(name);
            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew$QQPlayerServiceNewBinder",
                        "isAudioListenerBuilderEnabled");
                SDKLog.info(TAG, "isAudioListenerBuilderEnabled e = " + e.getMessage());
                enabled = false;
            }
            return enabled;
        }

        @Override
        public SongInfomation getCurSong() {
            return PlayListManager.getInstance(serviceInstance).getCurSong();
        }

        @Override
        public List<String> getPlayListKeys() {
            // Returns the shuffle list as strings; getPlayListNames and getShufflePlayList return
            // the same.
            return PlayListManager.getInstance(serviceInstance).getShufflePlayListStrings();
        }

        @Override
        public SongInfomation getMusicPlayerSong() {
            // Returns the list-less player's song, creating the player if needed.
            return getMusicPlayerManager().getSongInfo();
        }

        @Override
        public SongInfomation getPreviousSong() {
            // Returns the current song; the notification code reads the current song through this.
            return PlayListManager.getInstance(serviceInstance).getCurSong();
        }

        public QQPlayerServiceNew getPlayerService() {
            // Lets in-process callers reach the service object from the binder.
            return QQPlayerServiceNew.this;
        }

        @Override
        public void playWithoutList(SongInfomation song) {
            // Plays song on the list-less player with source 436, creating it if needed; playNext
            // forwards here.
            getMusicPlayerManager().play(song, 436);
        }

        @Override
        public int stopPlay(boolean on) {
            // getSessionState forwards here.
            return PlayListManager.getInstance(serviceInstance).stop(on);
        }

        @Override
        public boolean isIAHelperInitialized() {
            // Returns IAHelper's isSupported.
            return IAHelper.INSTANCE.isSupported();
        }

        @Override
        public boolean isPlayListInitialized() {
            // True when the playlist has songs; isInitialized forwards here.
            return !PlayListManager.getInstance(serviceInstance).isPlayListEmpty();
        }

        @Override
        public boolean isCached(String key) {
            // isSongDownloaded forwards here.
            return PlayerProcessHelper.getInstance().isSongCached(key);
        }

        @Override
        public void enableMonitor(boolean enable) {
            // Sets the static AudioPlayerManager.sEnable flag.
            AudioPlayerManager.sEnable = enable;
        }

        @Override
        public boolean setAudioListenerBuilderEnabled(String name, boolean enable) {
            // setCacheEnabled forwards here.
            return AudioEffectManager.getInstance().setModuleEnabled(name, enable);
        }

        @Override
        public long getBufferLength() {
            // Returns the playlist player's buffered position.
            return PlayListManager.getInstance(serviceInstance).getBufferedPosition();
        }

        @Override
        public int getCurPlayPos() {
            return PlayListManager.getInstance(serviceInstance).getPlayFocusValue();
        }

        @Override
        public long getDuration() {
            return PlayListManager.getInstance(serviceInstance).getDuration();
        }

        @Override
        public PlayListInfo getPlayList() {
            // Returns PlayListManager's playlist snapshot.
            return PlayListManager.getInstance(serviceInstance).getPlayListSnapshot();
        }

        @Override
        public int getPlayMode() {
            int mode;
            try {
                mode = PlayListManager.getInstance(serviceInstance).getPlayMode();
            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew$QQPlayerServiceNewBinder",
                        "getPlayMode");
                MLog.info(TAG, "getPlayMode: " + e.toString());
                // 103 is returned whenever the lookup throws.
                mode = 103;
            }
            return mode;
        }

        @Override
        public int getPlayState() {
            return PlayListManager.getInstance(serviceInstance).getPlayState();
        }

        @Override
        public int getSongBitRate() {
            // Returns the current quality.
            return PlayListManager.getInstance(serviceInstance).getCurrentQuality();
        }

        @Override
        public long getTotalLength() {
            // Returns the playback position.
            return PlayListManager.getInstance(serviceInstance).getPlaybackPosition();
        }

        @Override
        public void resetPlayerProcess() {
            // Calls onPlayStopped; resetPlayer forwards here.
            PlayerProcessHelper.getInstance().onPlayStopped();
        }

        @Override
        public void setPlayList(PlayListInfo info, int position) {
            // Adds info at position; openPlayList and addToPlayList use the same call.
            PlayListManager.getInstance(serviceInstance).addPlayList(info, position);
        }

        @Override
        public void sendMediaSessionEvent(String event, Bundle extras) {
            if (audioFocusListener != null) {
                // Only the local focus listener can send it; the call does nothing otherwise.
                audioFocusListener.sendCustomAction(event, extras);
            }
        }

        @Override
        public String getCachePath() {
            // getSongUrl forwards here.
            return PlaybackModuleStorageProvider.INSTANCE.getCachePath();
        }

        @Override
        public void next(int from) {
            // Next song with from as source; prev below goes backward.
            PlayListManager.getInstance(serviceInstance).gotoNextSong(true, from);
        }

        @Override
        public void play(int from) {
            PlayListManager.getInstance(serviceInstance).play(from);
        }

        @Override
        public void playPos(int pos, int from, boolean updateAndMoveQueuePos) {
            // playAtPos followed by a playlist-changed notice, as in getSongPosition.
            PlayListManager.getInstance(serviceInstance).playAtPos(pos, from, updateAndMoveQueuePos);
            PlayListManager.getInstance(serviceInstance).notifyPlaylistChanged();
        }

        @Override
        public void prev(int from) {
            PlayListManager.getInstance(serviceInstance).gotoNextSong(false, from);
        }

        @Override
        public int setAudioUsageAndContentType(int usage, int contentType) {
            // Returns the audio player manager's result for the new usage and content type.
            return PlayListManager.getInstance(getServiceContext()).getAudioPlayerManager()
                    .setAudioUsageAndContentType(usage, contentType);
        }

        @Override
        public void setInitialSeekPos(long pos) {
            // Sets the playlist player's position.
            PlayListManager.getInstance(serviceInstance).setPlayerPosition(pos);
        }

        @Override
        public void setPlayMode(int mode) {
            PlayListManager.getInstance(serviceInstance).setPlayMode(mode);
        }

        @Override
        public void setProgressCallbackFrequency(long frequency) {
            // Sets how often progress callbacks fire.
            ProgressListener.getInstance().setProgressFrequencyTime(frequency);
        }

        @Override
        public void setSongQuality(int quality) {
            // Sets the play rate to quality.
            PlayListManager.getInstance(serviceInstance).setPlayRate(quality);
        }

        @Override
        public boolean setVolumeRatio(float ratio) {
            return PlayListManager.getInstance(serviceInstance).setVolumeRatio(ratio);
        }

        @Override
        public List<String> getVolumeNames() {
            return PlaybackModuleStorageProvider.INSTANCE.getVolumeNames();
        }

        @Override
        public void setPlayerConfig(String key, int value) {
            // Forwards key and value to setErrorState; putSongPath forwards here.
            PlayerProcessHelper.getInstance().setErrorState(key, value);
        }

        @Override
        public String getCurrentPath() {
            return PlaybackModuleStorageProvider.INSTANCE.getCurrentPath();
        }

        @Override
        public void requestAudioFocusWithoutResult(boolean isAlive, int streamType) {
            // Same request as requestAudioFocus, with the result dropped.
            PlayListManager.getInstance(serviceInstance).requestAudioFocus(isAlive, streamType);
        }

        @Override
        public List<StorageVolume> getStorageVolumes() {
            return PlaybackModuleStorageProvider.INSTANCE.getStorageVolumes();
        }

        // Storage questions of other processes (StorageHelper) are answered from this process's StorageManager.
        @Override public String getStoragePath(String path, boolean create) { StorageManager m = BaseStorageHelper.storageManager; return m == null ? null : m.getStoragePath(path, create); }
        /**
         * Like getStoragePath, these read BaseStorageHelper.storageManager on each call and return
         * null, or false for the boolean ones, until it exists. getStorageDir and getRootDir
         * return the same directory; getSdcardRoot and getStorageRoot the same path.
         */
        @Override public String getStorageDir() { StorageManager m = BaseStorageHelper.storageManager; return m == null ? null : m.getQplayerDir(); }
        @Override public String getSdcardRoot() { StorageManager m = BaseStorageHelper.storageManager; return m == null ? null : m.getStoragePath(); }
        @Override public String getFilePath(int index) { StorageManager m = BaseStorageHelper.storageManager; return m == null ? null : m.getFilePath(index); }
        @Override public String getRootDir() { StorageManager m = BaseStorageHelper.storageManager; return m == null ? null : m.getQplayerDir(); }
        @Override public String getStorageRoot() { StorageManager m = BaseStorageHelper.storageManager; return m == null ? null : m.getStoragePath(); }
        /**
         * tmp/ under the storage path, with create set to true.
         */
        @Override public String getTempDir() { StorageManager m = BaseStorageHelper.storageManager; return m == null ? null : m.getStoragePath("tmp/", true); }
        @Override public List<String> getSdcardPaths() { StorageManager m = BaseStorageHelper.storageManager; return m == null ? null : m.getVolumePaths(); }
        @Override public boolean isStorageReady() { StorageManager m = BaseStorageHelper.storageManager; return m != null && m.isMounted(); }
        /**
         * Returns true whenever a manager exists, whatever updatePath did; true is passed as its
         * second argument.
         */
        @Override public boolean updateStoragePath(String path) { StorageManager m = BaseStorageHelper.storageManager; if (m == null) return false; m.updatePath(path, true); return true; }

        @Override
        public void resumeMusicPlayer() {
            // Resumes the list-less player, creating it if needed.
            getMusicPlayerManager().resume();
        }

        @Override
        public SongInfomation getLastSong() {
            // Returns the previous song in the list.
            return PlayListManager.getInstance(serviceInstance).getPreSong();
        }
            // Interface members with their binder counterparts.
        @Override public void buildNumberLabel() { updateNotification(); }
        @Override public void flushCache() { clearCache(); }
        @Override public void refresh() { setToken(null); }
        /**
         * Releases and drops the list-less player, not the service.
         */
        @Override public void release() { exitNoMusicListPlayer(); }
        @Override public void reloadSettings() { PlayListManager.getInstance(serviceInstance).reloadConfig(); }
        @Override public void resetPlayer() { resetPlayerProcess(); }
        /**
         * Resets the super-sound effect.
         */
        @Override public void skipSilence() { stopPlayback(); }
        /**
         * Returns the P2P cache mode.
         */
        @Override public int getBufferState() { return getQueueSize(); }
        @Override public int getSongCount() { return getPlayListSize(); }
        @Override public int getListSize() { return getPlayListSize(); }
        @Override public long getCurrentPosition() { return getSystemTime(); }
        @Override public SongInfomation getCurrentSong() { return getCurSong(); }
        @Override public SongInfomation getNextSong() { return PlayListManager.getInstance(serviceInstance).getNextSong(); }
        @Override public String getCurrentSongId() {
            SongInfomation song = getCurSong();
            return song == null ? null : String.valueOf(song.getId());
        }
        /**
         * Returns the sdcard path.
         */
        @Override public String getNotificationText() { return getCurrentArtist(); }
        @Override public String getPlayerId() { return getInternalPath(); }
        @Override public String getPlayerInfo() { return getCurrentPath(); }
        @Override public String getSongUrl() { return getCachePath(); }
        @Override public String getLocalPath(String key, boolean create) { return getPath(key, create); }
        @Override public List<String> getPlayListNames() { return getPlayListKeys(); }
        @Override public List<String> getRecentIds() { return getVolumePaths(); }
        @Override public List<String> getSongIds() { return getVolumeNames(); }
        @Override public int getSessionState(boolean on) { return stopPlay(on); }
        @Override public List<SongInfomation> getSongList(int start, int count) { return getSongsInRange(start, count); }
        /**
         * Pauses; see getBitrateForNetwork.
         */
        @Override public int getStateFlags(boolean isAlive, int type) { return getBitrateForNetwork(isAlive, type); }
        @Override public boolean hasUrlHandler() { return handleUrlInterface != null; }
        /**
         * Reports the super-sound check in isSeeking.
         */
        @Override public boolean isEqualizerSupported() { return isSeeking(); }
        @Override public boolean isInitialized() { return isPlayListInitialized(); }
        /**
         * Returns the playlistChanged flag.
         */
        @Override public boolean isRepeatOneEnabled() { return isPrepared(); }
        @Override public boolean isSongPlaying() { return isPlaying(); }
        @Override public boolean isSongDownloaded(String key) { return isCached(key); }
        @Override public void openPlayList(PlayListInfo info, int position) { setPlayList(info, position); }
        @Override public void playNext(SongInfomation song) { playWithoutList(song); }
        @Override public void putSongPath(String key, int value) { setPlayerConfig(key, value); }
        @Override public void sendCustomAction(String action, Bundle extras) { sendMediaSessionEvent(action, extras); }
        /**
         * Enables or disables an audio-effect module.
         */
        @Override public boolean setCacheEnabled(String name, boolean enable) { return setAudioListenerBuilderEnabled(name, enable); }
        /**
         * Replaces the CDN list with ids.
         */
        @Override public void setIdList(List<String> ids) { updateCdnList(ids); }
        @Override public void setLogInterface(ILogInterface logger) { setLogger(logger); }
        /**
         * Unregisters the main-process interface.
         */
        @Override public void setMainProcessInterface(IMainProcessInterface iface) { unRegisterMainProcessInterface(iface); }
        /**
         * Resumes playback and drops the result.
         */
        @Override public void setPlayDirection(boolean needFade, int from) { resume(needFade, from); }
        /**
         * Sets the pause-on-focus-loss flag.
         */
        @Override public void setRemoteControl(boolean on) { setForegroundStatus(on); }
        @Override public void setUseOnlineFallback(boolean on) { setVisualizerEnabled(on); }

        // Members the main-process side calls.
        @Override public void addToNext(SongInfomation song, int from, boolean playNext) {
            // Same call as setSongPriority.
            PlayListManager.getInstance(serviceInstance).addToNextReadyToPlay(song, from, playNext);
        }
        @Override public void addToPlayList(PlayListInfo info, int from) { PlayListManager.getInstance(serviceInstance).addPlayList(info, from); }
        @Override public void insertToPlayList(PlayListInfo info, int pos, int from) { PlayListManager.getInstance(serviceInstance).addToList(info, pos, from); }
        @Override public void updateInList(PlayListInfo info, int from) { PlayListManager.getInstance(serviceInstance).updateSongsInPlayList(info, from); }
        @Override public void deleteSongs(ArrayList<SongInfomation> songs) { PlayListManager.getInstance(serviceInstance).eraseSongs(songs); }
        /**
         * Empties the playlist and returns clearPlayList's result.
         */
        @Override public int clearPlayList(boolean notify) { return PlayListManager.getInstance(serviceInstance).clearPlayList(notify); }
        /**
         * Returns the audio session id of the playlist player.
         */
        @Override public int getAudioSessionId() { return PlayListManager.getInstance(serviceInstance).getAudioPlayerManager().getSessionId(); }
        @Override public List<String> getEnabledModuleIds(boolean valid) { return AudioEffectManager.getInstance().getEnabledModuleIds(valid); }
        @Override public void setModuleEnabled(String id, boolean enabled) { AudioEffectManager.getInstance().setModuleEnabled(id, enabled); }
        @Override public boolean getShuffleListRebuild() { return PlayListManager.getInstance(serviceInstance).isShuffleListRebuild(); }
        @Override public List<String> getShufflePlayList() { return PlayListManager.getInstance(serviceInstance).getShufflePlayListStrings(); }
        @Override public int getShufflePosition() { return PlayListManager.getInstance(serviceInstance).getShuffleFocus(); }
        /**
         * Reports headset state; see isOnlineMode.
         */
        @Override public boolean isExternalOutputDevice() { return isOnlineMode(); }
        @Override public boolean isFinishDownload() { return PlayListManager.getInstance(serviceInstance).getAudioPlayerManager().isFinishDownload(); }
        @Override public boolean isNeedEncrypt() { return PlayListManager.getInstance(serviceInstance).isCurSongNeedEncrypt(); }
        @Override public boolean isPlaySongCached() { return PlayListManager.getInstance(serviceInstance).isCurSongCached(); }
        /**
         * Passes metadata to media control through enqueueSong.
         */
        @Override public void notifyMetaChangeToSystem(SongInfomation song) { enqueueSong(song); }
        @Override public void onSongQueryDone(SongInfomation song, boolean ret, int errCode) {
            PlayListManager.getInstance(serviceInstance).onSongQueryDone(song, ret, errCode);
        }
        @Override public int playSongInfo(SongInfomation song, int from, boolean flag) {
            return PlayListManager.getInstance(serviceInstance).playSongLogic(song, from);
        }
        @Override public void setHasShow2g3g(boolean shown) { PlayListManager.getInstance(serviceInstance).setHas2g3gShown(shown); }
        /**
         * Forwards to setMetadata, which needs a local focus listener.
         */
        @Override public void updateRemoteControlMetadata(MediaMetadataCompat metadata) { setMetadata(metadata); }
        /**
         * Returns DolbyUtil's decoder support check.
         */
        @Override public boolean useDolbyHardwareDecoder() { return DolbyUtil.checkImsDecoderSupport(); }
    }
}
