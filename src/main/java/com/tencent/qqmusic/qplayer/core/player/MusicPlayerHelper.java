/*
 * Keeps one shared object that connects the SDK's SongInfo-based playlist to the player-process
 * MusicPlayer, which works on SongInfomation. init() sets up the main-process proxies, registers
 * event, error and restart callbacks on MusicPlayer, and binds the player service. Once the
 * service is connected, initModelsAfterConnected installs the URL and special-need handlers,
 * pushes CDN, sound-effect and volume state, restores the last playlist and notifies connection
 * listeners. Player callbacks become Messages posted to a main-looper Handler, which passes them
 * to registered MusicEventHandleInterface objects as numeric event codes. MusicPlayListImpl
 * mirrors the player's list, so most edits change the mirror first and then send converted
 * SongInfomation lists to MusicPlayer.
 */
package com.tencent.qqmusic.qplayer.core.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.gson.JsonObject;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.openapisdk.business_common.Global;
import com.tencent.qqmusic.openapisdk.business_common.event.BaseBusinessEvent;
import com.tencent.qqmusic.openapisdk.business_common.event.BusinessEventHandler;
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler;
import com.tencent.qqmusic.openapisdk.business_common.player.IPermissionCheckApi;
import com.tencent.qqmusic.openapisdk.business_common.player.PlaybackBridgeApi;
import com.tencent.qqmusic.openapisdk.business_common.quality.SongQualityHelper;
import com.tencent.qqmusic.openapisdk.business_common.utils.DeltaTime;
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager;
import com.tencent.qqmusic.openapisdk.business_common.utils.PlayerConnectedManager;
import com.tencent.qqmusic.openapisdk.business_common.utils.SongInfoExtKt;
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException;
import com.tencent.qqmusic.openapisdk.core.player.IMediaMetaDataInterface;
import com.tencent.qqmusic.openapisdk.core.player.IProgressChangeListener;
import com.tencent.qqmusic.openapisdk.core.player.ISDKSpecialNeedInterface;
import com.tencent.qqmusic.openapisdk.core.player.OnVocalAccompanyStatusChangeListener;
import com.tencent.qqmusic.openapisdk.core.player.PlayerModuleFunctionConfigParam;
import com.tencent.qqmusic.openapisdk.core.report.PageFromBean;
import com.tencent.qqmusic.openapisdk.core.thread.ThreadPool;
import com.tencent.qqmusic.openapisdk.model.SongInfo;
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem;
import com.tencent.qqmusic.openapisdk.model.song.SongExtra;
import com.tencent.qqmusic.openapisdk.model.util.SongActionIcon;
import com.tencent.qqmusic.openapisdk.player_impl.SongCacheImpl;
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper;
import com.tencent.qqmusic.qplayer.baselib.util.JobDispatcher;
import com.tencent.qqmusic.qplayer.baselib.util.QLog;
import com.tencent.qqmusic.qplayer.baselib.util.QLogEx;
import com.tencent.qqmusic.qplayer.baselib.util.ntp.NTPTimeManager;
import com.tencent.qqmusic.qplayer.core.PlayPermissionCheckHandle;
import com.tencent.qqmusic.qplayer.core.PlayerManagerImpl;
import com.tencent.qqmusic.qplayer.core.command.PlayerCommandDispatcher;
import com.tencent.qqmusic.qplayer.core.download.DownloadManager;
import com.tencent.qqmusic.qplayer.core.player.controller.RemoteControlManager;
import com.tencent.qqmusic.qplayer.core.player.datastore.PlayerDataStoreManager;
import com.tencent.qqmusic.qplayer.core.player.playlist.MusicPlayListImpl;
import com.tencent.qqmusic.qplayer.core.player.proxy.DefaultPlaybackBridgeApiImpl;
import com.tencent.qqmusic.qplayer.core.player.proxy.HandleUrlInterfaceProxyImpl;
import com.tencent.qqmusic.qplayer.core.player.proxy.MainProcessInterfaceImpl;
import com.tencent.qqmusic.qplayer.core.player.proxy.SpecialNeedInterfaceProxyImpl;
import com.tencent.qqmusic.qplayer.core.player.songurlquery.SongQueryListener;
import com.tencent.qqmusic.qplayer.core.player.songurlquery.SongQueryManager;
import com.tencent.qqmusic.qplayer.core.playspeed.PlaySpeed;
import com.tencent.qqmusic.qplayer.core.refresh.PlayListRefreshHandler;
import com.tencent.qqmusic.qplayer.core.refresh.SongInfoRefreshHandler;
import com.tencent.qqmusic.qplayer.core.speedtest.AudioCdnManager;
import com.tencent.qqmusic.qplayer.core.storage.PlaybackStorageProvider;
import com.tencent.qqmusic.qplayer.core.supersound.DefaultPermissionCheckApiImpl;
import com.tencent.qqmusic.qplayer.core.supersound.SoundEffectManager;
import com.tencent.qqmusic.qplayer.core.utils.pref.QQPlayerPreferencesNew;
import com.tencent.qqmusic.qplayer.report.report.InitPlayListReport;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusic.sdkmethodmonitor.data.VoidReturn;
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator;
import com.tencent.qqmusiccommon.appconfig.QQMusicUEConfig;
import com.tencent.qqmusiccommon.room.entity.PlayerStateEntity;
import com.tencent.qqmusiccommon.storage.PlaybackModuleStorageProvider;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.audio.supersound.playspeed.PlaySpeedListenerImpl;
import com.tencent.qqmusicplayerprocess.audio.supersound.vocalaccom.VocalAccomListenerImpl;
import com.tencent.qqmusicplayerprocess.service.IMainProcessInterface;
import com.tencent.qqmusicplayerprocess.service.IQQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicsdk.player.listener.ProgressListener;
import com.tencent.qqmusicsdk.player.playermanager.CacheSongManager;
import com.tencent.qqmusicsdk.player.playermanager.PlayerReport;
import com.tencent.qqmusicsdk.player.playlist.PlayListInfo;
import com.tencent.qqmusicsdk.player.playlist.PlayListManager;
import com.tencent.qqmusicsdk.protocol.MusicPlayer;
import com.tencent.qqmusicsdk.protocol.PlayStateHelper;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import kotlin.Pair;
import kotlin.Unit;

/**
 * All state lives in public fields of one instance. These fields are read by the main-looper
 * handler, by JobDispatcher background runnables and by MusicPlayer callbacks, so several of them
 * are volatile or held in copy-on-write lists.
 */
public class MusicPlayerHelper {

    /**
     * These are Message.what values for the main-looper handler. Most of its cases turn one of
     * them into an updateMusicPlayEvent code that every registered handler receives.
     */
    public static final int MSG_STATE_CHANGE = 1;
    public static final int MSG_SONG_CHANGE = 2;
    public static final int MSG_LIST_CHANGE = 3;
    public static final int MSG_SEEK_CHANGE = 4;
    public static final int MSG_MODE_CHANGE = 5;
    public static final int MSG_CHECK_BINDING = 6;
    public static final int MSG_START_ACTIVITY = 7;
    public static final int MSG_RESERVED_8 = 8;
    public static final int MSG_DELAYED_INIT = 9;
    public static final int MSG_ERROR = 10;
    public static final int MSG_PLAY_SPEED_CHANGE = 11;
    public static final int MSG_PLAYER_READY = 100;
    public static final int MSG_PLAY_START = 101;

    public static final int STATE_IDLE = 0, STATE_PLAYING = 1, STATE_PAUSED = 2;

    public static final int LIST_TYPE_NONE = 0, LIST_TYPE_ONE = 1, LIST_TYPE_TWO = 2, LIST_TYPE_THREE = 3;

    public static final int REPEAT_TYPE_ONE = 1, REPEAT_TYPE_TWO = 2;

    public static final String RADIO_PLAY_MODE_KEY = "radio_play_mode";

    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully
     * constructed helper to other threads. release() and resetInstance() set it back to null.
     */
    public static volatile MusicPlayerHelper instance;

    /**
     * Uses double-checked locking, so the class lock is taken only while the instance is null.
     * After release() or resetInstance(), the next call builds a new helper with a new handler,
     * mirror playlist and listener lists. The static connectedListeners list carries over to the
     * new helper.
     */
    public static MusicPlayerHelper getInstance() {
        if (instance == null) {
            synchronized (MusicPlayerHelper.class) {
                if (instance == null) {
                    instance = new MusicPlayerHelper();
                }
            }
        }
        return instance;
    }

    /**
     * This is the SongInfo-side mirror of the player's queue. toSongInfo resolves player
     * SongInfomation objects back to SongInfo through it, and the emptiness checks in most getters
     * look at this mirror rather than at the player.
     */
    public final MusicPlayListImpl playList;

    public final Object lock = new Object();


    /**
     * The context argument is ignored; every caller receives the MusicPlayer singleton.
     */
    public static MusicPlayer getMusicPlayer(Context context) {
        return MusicPlayer.getInstance();
    }

    /**
     * A copy-on-write list lets the handler iterate it while other threads register or unregister
     * handlers without a ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<MusicEventHandleInterface> eventHandlers;
    /**
     * This is a plain ArrayList. notifyProgressChanged iterates it on the thread that MusicPlayer
     * reports progress on, and register/unregister change it without any lock.
     */
    public final ArrayList<IProgressChangeListener> progressListeners;

    /**
     * The list is static, so listeners survive resetInstance and release. notifyAllConnected calls
     * every listener again each time a service connection completes.
     */
    public static final CopyOnWriteArrayList<IOnPlayerServiceConnected> connectedListeners = new CopyOnWriteArrayList<>();
    /**
     * Guards adds and removes on connectedListeners. notifyAllConnected reads a snapshot copy
     * instead of taking this lock.
     */
    public static final Object connectedLock = new Object();


    public Context context = null;


    /**
     * Set true at the end of initModelsAfterConnected and false on disconnect. The
     * MSG_CHECK_BINDING retry loop reads it through isBindingReady, and registerServiceConnected
     * reads it to call late registrants at once.
     */
    public volatile boolean serviceReady;

    /**
     * Written by onPlaySongChange and restorePlayState, and cleared by playSongsImpl before a new
     * list starts. onPlayStateChange reads it to send metadata to the remote control and to the
     * insight log.
     */
    public SongInfo currentSong;

    /**
     * A quality switch is pending only when both fields are set: a non-null song and a seek
     * position of 0 or more. onPlayStart consumes both and resets them to null and -1.
     */
    public SongInfo qualityChangeSong = null;
    public long qualityChangeSeekPos = -1;

    /**
     * Holds the last speed that was posted. sendPlaySpeedChangeMsg compares against it so that
     * repeated reports of the same speed post only one MSG_PLAY_SPEED_CHANGE.
     */
    public float playSpeed = 1f;
    /**
     * Holds the last ratio given to setVolumeRatio. initModelsAfterConnected applies it again, so
     * a rebound player process keeps the earlier volume.
     */
    public volatile float volume = 1.0f;

    public PlaybackBridgeApi playbackBridge;
    public IMainProcessInterface mainProcessInterface;
    public OnVocalAccompanyStatusChangeListener vocalAccompanyListener;

    /**
     * One counter is shared by every song query. It is reset to 0 when a query succeeds or when
     * the retry budget is used up.
     */
    public int retryCount = 0;

    /**
     * Compares against serviceReady before callers update it, so callers must call this first and
     * assign serviceReady afterwards. If they reversed the order, the equality check would return
     * early and no readiness event would be posted. The Boolean travels in msg.obj and is
     * dispatched as event 500.
     */
    public final void setPlayerReady(boolean ready) {
        if (ready == serviceReady) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_PLAYER_READY;
        msg.obj = ready;
        this.handler.sendMessage(msg);
    }

    /**
     * Receives bind callbacks for the player service. It is registered and bound in initService.
     */
    private class ServiceConnectImpl implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            QLog.info(TAG, "onServiceConnected");
            // MusicPlayer must be initialised before initModelsAfterConnected, because that method
            // registers the progress interface, URL handler and special-need interface on it.
            getMusicPlayer(context).init();
            initModelsAfterConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            QLog.info(TAG, "onServiceDisconnected");
            // As in the connected path, setPlayerReady runs before serviceReady changes, so a
            // false event is posted only when the flag was true. The progress interface is removed
            // so that the next connection adds it again.
            setPlayerReady(false);
            serviceReady = false;
            removeProgressInterface(progressMainInterface);
        }
    }

    /**
     * Returns without doing anything if the player service is not open. Otherwise it wires the
     * player in a fixed order: main-process interface, URL handler and special needs first, then
     * the ready flag. Binder-heavy setup runs in background jobs. The last playlist, the volume
     * and the listeners follow, and PlayerCommandDispatcher and PlayerConnectedManager are told
     * last.
     */
    public final void initModelsAfterConnected() {
        if (!QQMusicServiceHelper.isPlayerServiceOpen()) {
            return;
        }
        QLog.info(TAG, "[initModelsAfterConnected] playerService is opened");
        registerMainProcessInterface();
        initUrlHandler();
        initSpecialNeeds();
        // updateCdnListAsync posts its own background job, so the CDN list reaches the player
        // process two background hops away from this thread.
        JobDispatcher.doOnBackground(new Runnable() {
            @Override
            public void run() {
                updateCdnListAsync();
            }
        });
        // Uses the same progressMainInterface instance that onServiceDisconnected removes, so add
        // and remove refer to one object.
        registerProgressMainInterface(progressMainInterface);
        setPlayerReady(true);
        serviceReady = true;
        // Cancels any pending MSG_CHECK_BINDING because binding has now succeeded; otherwise the
        // retry check would call initService again.
        handler.removeMessages(MSG_CHECK_BINDING);
        // These steps call the player service over IPC, so they run off the calling thread. The
        // calling thread goes on to restore speed and the playlist without waiting for them.
        JobDispatcher.doOnBackground(new Runnable() {
            @Override
            public void run() {
                SongCacheImpl.INSTANCE.initService();
                focusLossTransientHandle();
                // Passes the negation of getUseAc4DolbyFormat as the flag.
                initPlayerProcessDolbySupport(!PlayerManagerImpl.Companion.getUseAc4DolbyFormat());
                initPlayerProcessDtsSupport();
                updateSoundEffect();
            }
        });
        PlaySpeed.Companion.getInstance().restorePlaySpeed();
        DeltaTime.INSTANCE.mark("PLAYER_PROCESS_INIT");
        // Runs after serviceReady is set. loadLastPlayList restores a stored list only when the
        // mirror is empty, so a list the app has already set is kept.
        loadLastPlayList();

        // Applies the stored volume ratio again, so a player process that restarted picks up the
        // last value set through setVolumeRatio.
        setVolumeRatio(volume);

        notifyAllConnected();

        PlayerCommandDispatcher.INSTANCE.onServiceConnected();

        PlayerConnectedManager.instance.onConnected();
    }

    /**
     * Returns early when no service binder exists. It builds the main-process interface lazily if
     * initMainProcess has not supplied one. A failing binder call is logged and not rethrown.
     */
    public final void registerMainProcessInterface() {
        if (QQMusicServiceHelper.playerService == null) {
            QLog.error(TAG, "registerMainProcessInterface sService == null");
            return;
        }
        if (mainProcessInterface == null) {
            QLog.error(TAG, "registerMainProcessInterface mMainProcessInterface == null");
            mainProcessInterface = new MainProcessInterfaceImpl(playbackBridge.getMainProcessProxy());
        }
        try {
            QQMusicServiceHelper.playerService.registerMainProcessInterface(mainProcessInterface);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper",
                    "registerMainProcessInterface");
            QLog.printException(TAG, e);
        }
    }

    /**
     * Iterates a snapshot copy, so listeners that register or unregister during the callback do
     * not change this pass. The SDK-version branch only picks forEach or a for loop, with the same
     * effect. Listeners run on the calling thread.
     */
    public final void notifyAllConnected() {
        CopyOnWriteArrayList<IOnPlayerServiceConnected> arr = new CopyOnWriteArrayList<>(connectedListeners);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            arr.forEach(new Consumer<IOnPlayerServiceConnected>() {
                @Override
                public void accept(IOnPlayerServiceConnected listener) {
                    listener.onPlayerServiceConnected();
                }
            });
        } else {
            for (IOnPlayerServiceConnected listener : arr) {
                listener.onPlayerServiceConnected();
            }
        }
    }

    /**
     * Field initializers such as the handler, progressMainInterface, serviceConnection and
     * songQueryListener run before this body. The constructor itself does not bind anything;
     * init() does.
     */
    public MusicPlayerHelper() {
        this.eventHandlers = new CopyOnWriteArrayList<>();
        this.progressListeners = new ArrayList<>();
        context = UtilContext.getApp();
        serviceReady = false;
        playList = new MusicPlayListImpl();
        musicPlayer = getMusicPlayer(context);
    }

    public static final String TAG = "MusicPlayerHelper";

    /**
     * Acts only on the "initPlayListPerformance" module with a non-null bundle. Missing "cost" or
     * "listSize" keys default to 0, so a bundle without them reports a cost of 0 and a size of 0.
     */
    public static void handlePerformanceReport(String module, Bundle result) {
        if ("initPlayListPerformance".equals(module) && result != null) {
            long cost = result.getLong("cost", 0);
            int listSize = result.getInt("listSize", 0);
            QLog.info(TAG, "dataReport initPlayListPerformance cost =" + cost + ", listSize = " + listSize);
            InitPlayListReport initPlayListReport = new InitPlayListReport(cost, listSize);
            initPlayListReport.report();
        }
    }

    /**
     * Kept as one final instance so that registerProgressMainInterface and removeProgressInterface
     * add and remove the same reference. Each callback is forwarded unchanged to
     * notifyProgressChanged.
     */
    public final MusicPlayer.ProgressMainInterface progressMainInterface = (currentTimeMs, totalDurationMs, realCurrentTimeMs, bufferPercentage) -> notifyProgressChanged(currentTimeMs, totalDurationMs, realCurrentTimeMs, bufferPercentage);

    /**
     * Runs on whichever thread MusicPlayer reports progress from. It is not posted to the handler,
     * so listeners must cope with being called off the main thread.
     */
    public final void notifyProgressChanged(final long currentTimeMs, final long totalDurationMs, final long realCurrentTimeMs, final long bufferPercentage) {
        for (IProgressChangeListener progressListener : progressListeners) {
            progressListener.progressChanged(currentTimeMs, totalDurationMs, realCurrentTimeMs, bufferPercentage);
        }
    }

    public final MusicPlayer musicPlayer;

    public final ServiceConnection serviceConnection = new ServiceConnectImpl();

    /**
     * Registered with GlobalEventHandler in init and removed in release. It sends every business
     * event to onBusinessEvent.
     */
    public final BusinessEventHandler businessEventHandler = event -> onBusinessEvent(event);

    /**
     * Returns without action when the service binder is absent. Binder exceptions are logged and
     * not rethrown.
     */
    public final void unregisterMainProcessInterface() {
        if (QQMusicServiceHelper.playerService == null) {
            QLog.error(TAG, "unRegisterMainProcessInterface sService == null");
            return;
        }
        try {
            QQMusicServiceHelper.playerService.setMainProcessInterface(mainProcessInterface);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper",
                    "unRegisterMainProcessInterface");
            QLog.error(TAG, "unRegisterMainProcessInterface e = " + e.getMessage());
        }
    }

    /**
     * Only event codes 1005 and 1000 cause the current sound effect to be fetched and applied
     * again; every other code is ignored.
     */
    public final void onBusinessEvent(BaseBusinessEvent event) {
        if (event.getCode() == 1005 || event.getCode() == 1000) {
            updateSoundEffect();
        }
    }

    /**
     * Builds the player-side SongInfomation from a SongInfo, keyed by getKey. Several fields are
     * written twice, and the later write wins: version is overridden by songVersion when present,
     * and the download bitrate is recomputed from downloadQuality when present. Report metadata is
     * added on a best-effort basis: failures there are logged and the conversion continues.
     */
    public static SongInfomation toSongInfomation(SongInfo songInfo) {
        SongInfomation songInfomation = new SongInfomation(songInfo.getKey());
        songInfomation.setSongId(songInfo.getSongId());
        songInfomation.setSongMid(songInfo.getSongMid());
        songInfomation.setName(songInfo.getSongName());
        // A null or non-zero songType maps to type 2 and only 0 maps to 0. For example, null gives
        // 2, 0 gives 0 and 3 gives 2.
        if (songInfo.getSongType() == null || songInfo.getSongType() != 0) {
            songInfomation.setType(2);
        } else {
            songInfomation.setType(0);
        }
        songInfomation.setFromId(songInfo.getSourceId());
        songInfomation.setFromType(songInfo.getSourceType());
        songInfomation.setTmpPlayKey(songInfo.getTmpPlayKey());
        // The trial window is copied only for songs that cannot play in full. A null begin or end
        // leaves that SongInfomation field at its default.
        if (!songInfo.canPlayWhole()) {
            Integer tryPlayStart = songInfo.getTryBegin();
            if (tryPlayStart != null) {
                songInfomation.setTryPlayStart(tryPlayStart);
            }
            Integer tryPlayEnd = songInfo.getTryEnd();
            if (tryPlayEnd != null) {
                songInfomation.setTryPlayEnd(tryPlayEnd);
            }
        }
        Integer songTotalDuration = songInfo.getSongPlayTime();
        if (songTotalDuration != null) {
            // Seconds are converted to milliseconds with a long multiply, so 240 becomes 240000
            // without int overflow. When the value is null, the duration is not set.
            songInfomation.setDuration(songTotalDuration * 1000L);
        }
        // Stamps the conversion time using the NTP-corrected clock rather than the device clock.
        songInfomation.setTimeStamp(NTPTimeManager.INSTANCE.getCurrentTimeMillis());
        songInfomation.setAlbumName(songInfo.getAlbumName());
        songInfomation.setSingerName(songInfo.getSingerName());
        songInfomation.setSongMediaMid(songInfo.getSongMediaMid());
        songInfomation.setAlbumId(songInfo.getAlbumId());
        songInfomation.setAlbumMid(songInfo.getAlbumMid());
        songInfomation.setAlbumPMId(songInfo.getAlbumPMId());
        songInfomation.setVersion(songInfo.getVersion());
        songInfomation.setFilePath(songInfo.getFilePath());
        songInfomation.setDownloadBitRate(songInfo.getDownloadBitRate());
        // An empty trace on the song falls back to the trace in its SongExtra, if there is one.
        // Otherwise the empty or null value is kept.
        String trace = songInfo.getTrace();
        if (TextUtils.isEmpty(trace)) {
            SongExtra songExtra = songInfo.getExtraInfo();
            if (songExtra != null) {
                trace = songExtra.getTrace();
            }
        }
        songInfomation.setTrace(trace);
        songInfomation.setTjReport(songInfo.getTjReport());
        songInfomation.setPlayPath(songInfo.getPlayPath());
        songInfomation.setExt(songInfo.getExt());

        songInfomation.setNeedEncrypt(songInfo.getNeedEncrypt());
        songInfomation.setEkey(songInfo.getEKey());
        songInfomation.setUrl(songInfo.getUrl());

        if (songInfo.getVolumeGain() != null) {
            songInfomation.setVolumeGain(songInfo.getVolumeGain());
        }
        if (songInfo.getVolumePeak() != null) {
            songInfomation.setVolumePeak(songInfo.getVolumePeak());
        }
        // Runs only when the report module has a page-from bean. It writes that page's item id and
        // type, plus a free_play flag of 1 or 0, into a SongExtra and stores it as JSON. Any
        // exception, including a missing report API, is logged and does not stop the conversion.
        try {
            PageFromBean fromBean = Global.getReportModuleApi().getPageFrom();
            if (fromBean != null) {
                SongExtra songExtra = songInfo.getExtraInfo();
                // Creates an empty SongExtra when the song has none, so the page-from fields
                // always have a holder.
                if (songExtra == null) {
                    songExtra = new SongExtra("", "", 0L, "", "", null);
                }
                songExtra.setSourceId(fromBean.getItemId());
                songExtra.setSourceType(fromBean.getType());
                JsonObject jsonObject = new JsonObject();
                if (songInfo.isFreeLimit()) {
                    jsonObject.addProperty("free_play", 1);
                } else {
                    jsonObject.addProperty("free_play", 0);
                }
                songExtra.setExtra(GsonHelper.toJson(jsonObject));

                songInfomation.setSongExtra(GsonHelper.toJson(songExtra));

            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper",
                    "transSongInfo");
            MLog.errorWithException(TAG, "transSongInfo", e);
        }

        // Runs after the earlier setVersion(getVersion()), so a non-null songVersion replaces that
        // value.
        if (songInfo.getSongVersion() != null) {
            songInfomation.setVersion(songInfo.getSongVersion());
        }

        songInfomation.setCanPlay(songInfo.canPlay());
        songInfomation.setFilePath(songInfo.getFilePath());

        // Overrides the raw getDownloadBitRate set earlier with the bitrate that SongQualityHelper
        // derives from the download quality.
        if (songInfo.getDownloadQuality() != null) {
            songInfomation.setDownloadBitRate(SongQualityHelper.getBitrateForQuality(songInfo.getDownloadQuality(), songInfo));
        }
        // A song counts as downloaded only when it has both a non-empty file path and a download
        // quality; a path alone leaves the flag unset.
        if (!TextUtils.isEmpty(songInfo.getFilePath()) && songInfo.getDownloadQuality() != null) {
            songInfomation.setIsDownload(true);
        }

        SongActionIcon songActionIcon = SongActionIcon.INSTANCE;
        songInfomation.setForbidVocalAccomPureAccom(songActionIcon.forbidVocalAccomPureAccom(songInfo));
        songInfomation.setForbidVocalAccomPureVocal(songActionIcon.forbidVocalAccomPureVocal(songInfo));
        return songInfomation;
    }

    /**
     * Null entries are skipped, so positions can shift. For example, [a, null, b] becomes two
     * items with b at index 1, and callers must check positions against the converted size.
     */
    public final ArrayList<SongInfomation> toSongInfomationList(List<SongInfo> list) {
        ArrayList<SongInfomation> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            SongInfo song = list.get(i);
            if (song != null) {
                result.add(toSongInfomation(song));
            }
        }
        return result;
    }

    public SongInfomation getSongInfomationByPos(int pos) {
        return this.musicPlayer.getSongByPos(pos);
    }

    /**
     * Checks the mirror for emptiness, then scans the player's own list and returns the first
     * entry whose song id matches. It returns null if none matches.
     */
    public SongInfomation getSongInfomationBySongId(long songId) {
        if (this.playList.isEmpty()) {
            QLog.error(TAG, "getSongInfomationBySongInfo error playlist is null or empty");
            return null;
        }
        List<SongInfomation> playSongList = this.musicPlayer.getPlaySongList();
        for (SongInfomation songInfomation : playSongList) {
            if (songId == songInfomation.getSongId()) {
                return songInfomation;
            }
        }
        return null;
    }

    /**
     * Matches by key plus tmpPlayKey through isSameSong, so two entries with the same song id but
     * different temporary keys are told apart.
     */
    public final SongInfomation getSongInfomation(SongInfo songInfo) {
        if (isPlaylistEmpty()) {
            return null;
        }
        List<SongInfomation> playSongList = this.musicPlayer.getPlaySongList();
        for (SongInfomation songInfomation : playSongList) {
            if (isSameSong(songInfomation, songInfo)) {
                return songInfomation;
            }
        }
        return null;
    }

    public int getCurPlayPos() {
        return this.musicPlayer.getCurPlayPos();
    }

    public void initPlayList(List<SongInfo> playList, int playPos, int type) {
        initPlayListAndPos(playList, null, playPos, type);
    }

    /**
     * playPos is checked against the converted size, after null songs are dropped. For example, 3
     * songs with pos 3, or pos -1, do nothing and report no error. The player receives the song at
     * playPos together with the mirror's list type and id.
     */
    public void initPlayListAndPos(List<SongInfo> songs, List<Integer> shufflePlayIndex, int playPos, int playType) {
        List<SongInfomation> songInfos = toSongInfomationList(songs);
        int size = songInfos.size();
        boolean isValidPlayPos = playPos >= 0 && playPos < size;
        QLogEx.getInstance().info(TAG, "[initPlayListAndPos]: song list size " + size + ", pos " + playPos);
        if (size > 0 && isValidPlayPos) {
            this.musicPlayer.initPlayListAndPos(songInfos, songInfos.get(playPos), shufflePlayIndex, playType, getPlayListType(), getPlayListTime());
        }
    }

    public final void registerProgressMainInterface(MusicPlayer.ProgressMainInterface progressMainInterface) {
        this.musicPlayer.addProgressInterface(progressMainInterface);
    }

    public final void removeProgressInterface(MusicPlayer.ProgressMainInterface progressMainInterface) {
        this.musicPlayer.removeProgressInterface(progressMainInterface);
    }

    /**
     * Every exit of the restore path calls this. It passes 0 when nothing was restored, so
     * listeners of API_EVENT_RESTORE_PLAY_LIST_END receive exactly one call per restore attempt. A
     * missing player module API is logged.
     */
    public final void notifyRestorePlayListEnd(int listSize) {
        Bundle bundle = new Bundle();
        bundle.putInt("playListSize", listSize);
        try {
            Global.getPlayerModuleApi().updatePlayEvent("API_EVENT_RESTORE_PLAY_LIST_END", bundle);
        } catch (NoImplFoundException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper",
                    "notifyRestorePlayListEnd");
            MLog.errorWithException(TAG, "notifyRestorePlayListEnd", e);
        }
    }

    /**
     * The lambda sends every player error into handleError, which may run on a player or binder
     * thread.
     */
    public final void registerErrorListener() {
        this.musicPlayer.registerErrorListener((eventType, what, extra, ex) -> handleError(eventType, what, extra, ex));
    }

    /**
     * eventType 1 with what 5 is dropped after logging. Every other combination is turned into an
     * error code and posted as MSG_ERROR, so handlers see it on the main thread.
     */
    public final void handleError(int eventType, int what, int extra, String ex) {
        QLog.info(TAG, "eventType = " + eventType + ", what = " + what + ", subwhat = " + extra + ", ex = " + ex + " " + Thread.currentThread().getId());
        if (eventType == 1 && what == 5) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_ERROR;
        msg.obj = ApiErrorCodeUtilKt.buildErrorCode(eventType, what, extra, ex);
        this.handler.sendMessage(msg);
    }

    public int getPlayMode() {
        return this.musicPlayer.getPlayMode();
    }

    public void deleteNotification() {
        this.musicPlayer.deleteNotification();
    }

    public void changePlayQuality(int quality) {
        this.musicPlayer.playQuality(quality);
    }

    /**
     * An empty or null input is ignored, and so is a single song whose key matches the current
     * song. When the mirror is empty, the songs become the whole list and play from index 0,
     * whatever force is. A single song goes to the mirror's addToNext and to the player's
     * addToNext. Several songs are inserted just after the current position; with force they
     * restart the whole list from there, otherwise they are appended to the player at that
     * position.
     */
    public void addSongsToNext(List<SongInfo> songs, boolean force) {
        if (songs == null || songs.isEmpty()) {
            QLog.error(TAG, "addToNext song is null, can not add to next play");
            return;
        }
        SongInfo curSong = getPlaySong();
        if (curSong != null && songs.size() == 1 && songs.get(0).getKey() == curSong.getKey()) {
            QLog.info(TAG, "addToNext song is equal current song : name = " + songs.get(0).getSongName());
            return;
        }

        if (isPlaylistEmpty()) {
            QLog.info(TAG, "addToNext currPlayList is null or empty");
            if (this.playList.insertSongs(songs, 0)) {
                playSongList(this.playList.getSongList(), 0);
            } else {
                QLog.error(TAG, "addToNext fail playlist isEmpty");
            }
            return;
        }
        List<SongInfo> playSongsList = new ArrayList<>(songs);

        // Computes the insertion point as one past the current position. For example, with current
        // position 4, songs go in from index 5.
        int position = getPlayPosition() + 1;
        if (playSongsList.size() == 1) {
            SongInfo songInfo = playSongsList.get(0);
            this.playList.addToNext(songInfo, getPlayPosition());
            this.musicPlayer.addToNext(toSongInfomation(songInfo), 0, force);
        } else {
            boolean insertSuccess = this.playList.insertSongs(playSongsList, position);
            if (force && insertSuccess) {
                playSongList(this.playList.getSongList(), position);
            } else {
                this.musicPlayer.addSongList(toSongInfomationList(playSongsList), position, 0);
            }
        }
    }

    /**
     * Like addSongsToNext for one song. On an empty mirror the song becomes the only entry and
     * starts playing. Otherwise the player is told only if the mirror accepted the insert.
     */
    public void addToNext(@NonNull SongInfo song, boolean force) {
        if (this.playList.isEmpty()) {
            if (this.playList.insertSong(song, 0)) {
                playSongList(this.playList.getSongList(), 0);
            } else {
                QLog.error(TAG, "addToNext fail playlist isEmpty");
            }
        } else {
            if (this.playList.addToNext(song, getPlayPosition())) {
                this.musicPlayer.addToNext(toSongInfomation(song), 0, force);
            } else {
                QLog.error(TAG, "addToNext fail playlist isNotEmpty");
            }
        }
    }

    /**
     * Does nothing outside the SDK init process or in IPC mode. The order matters: proxies and
     * listeners are registered on MusicPlayer before initService binds, so callbacks that follow a
     * connection find them in place. The delayed MSG_CHECK_BINDING begins a 5 s retry loop, which
     * initModelsAfterConnected cancels.
     */
    public void init() {
        if (!Global.isSdkInitProcess()) {
            MLog.warn(TAG, "use MusicPlayerHelper not in MainProcess ,stack:" + QQMusicUEConfig.getFullStackTrace());
            return;
        }

        if (IPCSdkManager.INSTANCE.getUseIpc()) {
            QLog.info(TAG, "initService ignore in ipc mode");
            return;
        }

        QLog.info(TAG, "init Edge MusicPlayerHelper");
        // The play-song executor is set before initService, which may connect at once and start
        // player work.
        PlayerScope.INSTANCE.setPlaySongExecutor(ThreadPool.getDefaultExecutor());
        initMainProcess();
        registerEventListener();
        registerErrorListener();
        registerRestartListener();
        initService();
        SongInfoRefreshHandler.INSTANCE.register();

        this.handler.sendEmptyMessageDelayed(MSG_DELAYED_INIT, 1000L);

        // 若到时仍未连上播放服务则重新初始化
        this.handler.sendEmptyMessageDelayed(MSG_CHECK_BINDING, 5000L);

        GlobalEventHandler.INSTANCE.addHandler(false, businessEventHandler);

        SongQueryManager.INSTANCE.setListener(songQueryListener);
    }

    /**
     * Handles song-URL query results from SongQueryManager. It is installed in init and cleared in
     * release.
     */
    public SongQueryListener songQueryListener = new SongQueryListener() {
        @Override
        public void onQueryStateChanged(int state) {

        }

        @Override
        public void onQueryFinished() {

        }

        // Retries up to three times using the shared retryCount. For example, failures 1 to 3
        // start new queries with the counter at 1, 2 and 3. The fourth failure resets the counter
        // and reports failure with the error code to MusicPlayer. Because the counter is shared,
        // failures on different songs use up the same budget.
        @Override
        public void onQueryFailed(SongInfo songInfo, String queryKey, int quality, int errorCode, boolean fromUser) {
            MLog.error(TAG, "onSongQueryFail " + errorCode);
            if (musicPlayer != null) {
                if (retryCount < 3) {
                    retryCount++;
                    MLog.info(TAG, "start retry query " + songInfo.getSongName() + ", " + retryCount + "times");
                    SongQueryManager.INSTANCE.startSongQuery(songInfo, queryKey, quality, fromUser, false);
                } else {
                    retryCount = 0;
                    SongInfomation songInfomation = toSongInfomation(songInfo);
                    musicPlayer.onSongQueryDone(songInfomation, false, errorCode);
                }
            }
        }

        // Resets the retry counter, then returns the resolved URL, ekey and bitrate to the player
        // with needEncrypt set. When onlineMusicInfo is null, nothing is reported to the player.
        @Override
        public void onSongInfoResolved(SongInfo songInfo, OnlineMusicInfo onlineMusicInfo) {
            retryCount = 0;
            if (musicPlayer != null && onlineMusicInfo != null) {
                SongInfomation songInfomation = toSongInfomation(songInfo);
                songInfomation.setUrl(onlineMusicInfo.getUrl());
                songInfomation.setEkey(onlineMusicInfo.getEKey());
                songInfomation.setNeedEncrypt(true);
                songInfomation.setBitRate(onlineMusicInfo.getRate());

                musicPlayer.onSongQueryDone(songInfomation, true, 0);
            }
        }
    };

    public static String PLAY_BUNDLE_KEY = "KEY_PLAY_BUNDLE", PLAY_LIST_KEY = "KEY_PLAY_LIST", PLAY_POS_KEY = "KEY_PLAY_POS", PLAY_FROM_KEY = "KEY_PLAY_FROM", PLAY_IS_RANDOM_KEY = "KEY_PLAY_IS_RANDOM", PLAY_START_KEY = "KEY_PLAY_START", NEED_ENTER_PLAY_ACTIVITY_KEY = "KEY_NEED_ENTER_PLAYACTIVITY", EXTRA_TYPE_KEY = "extra_type";

    /**
     * Bound to the main looper, so every registered handler is called on the main thread whichever
     * thread posted the message. In each case the try wraps the whole loop, so a handler that
     * throws stops the remaining handlers for that message only.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_STATE_CHANGE: {
                    try {
                        // arg1 carries the new player state, which is passed as the data of event
                        // 200.
                        int newState = msg.arg1;
                        QLog.info(TAG, "handleMessage state = " + newState + ", mMusicEventHandleInterface.size = " + eventHandlers.size());
                        for (MusicEventHandleInterface eventHandle : eventHandlers) {
                            eventHandle.updateMusicPlayEvent(200, newState);
                        }
                    } catch (Exception e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper$1",
                                "handleMessage");
                        QLog.errorWithException(TAG, "MSG_STATE_CHANGE E : ", e);
                    }
                }
                break;

                case MSG_LIST_CHANGE: {
                    try {
                        for (MusicEventHandleInterface eventHandle : eventHandlers) {
                            eventHandle.updateMusicPlayEvent(201, 0);
                        }
                    } catch (Exception e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper$1",
                                "handleMessage");
                        QLog.errorWithException(TAG, "MSG_LIST_CHANGE  E : ", e);
                    }
                }
                break;

                case MSG_SONG_CHANGE: {
                    try {
                        for (MusicEventHandleInterface eventHandle : eventHandlers) {
                            eventHandle.updateMusicPlayEvent(202, 0);
                        }
                    } catch (Exception e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper$1",
                                "handleMessage");
                        QLog.errorWithException(TAG, "MSG_SONG_CHANGE E : ", e);
                    }
                }
                break;

                case MSG_MODE_CHANGE: {
                    try {
                        QLog.info(TAG, "MSG_MODE_CHANGE : current playMode is " + getPlayMode());
                        for (MusicEventHandleInterface eventHandle : eventHandlers) {
                            eventHandle.updateMusicPlayEvent(203, 0);
                        }
                    } catch (Exception e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper$1",
                                "handleMessage");
                        QLog.errorWithException(TAG, "MSG_MODE_CHANGE  E : ", e);
                    }
                }
                break;

                // Reschedules itself every 5 s and calls initService each time until serviceReady
                // becomes true. A successful connection removes the pending message and ends the
                // loop.
                case MSG_CHECK_BINDING:
                    if (!isBindingReady()) {
                        QLog.info(TAG, "Binding is not ready, try again");
                        initService();
                        MusicPlayerHelper.this.handler.sendEmptyMessageDelayed(MSG_CHECK_BINDING, 5000L);
                    }
                    break;

                // msg.obj must be an Intent. It is started from the application context outside
                // any try, so it needs FLAG_ACTIVITY_NEW_TASK, and any exception propagates to the
                // looper.
                case MSG_START_ACTIVITY:
                    final Intent activityIntent = (Intent) msg.obj;
                    UtilContext.getApp().startActivity(activityIntent);
                    break;

                // The whole Message is passed as event 209's data, so handlers read the code from
                // obj, and from arg1 where the sender set it.
                case MSG_ERROR:
                    try {
                        QLog.info(TAG, "MSG_ERROR  code = " + msg.obj);
                        for (MusicEventHandleInterface eventHandle : eventHandlers) {
                            eventHandle.updateMusicPlayEvent(209, msg);
                        }
                    } catch (Exception e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper$1",
                                "handleMessage");
                        QLog.errorWithException(TAG, "MSG_ERROR  E : ", e);
                    }
                    break;

                // Handlers receive the Message: arg1 holds the play time in milliseconds and obj
                // holds the float speed.
                case MSG_PLAY_SPEED_CHANGE:
                    try {
                        QLog.info(TAG, "MSG_PLAY_SPEED_CHANGE  code = " + msg.obj);
                        for (MusicEventHandleInterface eventHandle : eventHandlers) {
                            eventHandle.updateMusicPlayEvent(218, msg);
                        }
                    } catch (Exception e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper$1",
                                "handleMessage");
                        QLog.errorWithException(TAG, "MSG_ERROR  E : ", e);
                    }
                    break;

                // obj is the Boolean that setPlayerReady posted.
                case MSG_PLAYER_READY:

                    try {
                        for (MusicEventHandleInterface eventHandle : eventHandlers) {
                            eventHandle.updateMusicPlayEvent(500, msg.obj);
                        }
                    } catch (Exception e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper$1",
                                "handleMessage");
                        QLog.errorWithException(TAG, "MSG_ERROR  E : ", e);
                    }
                    break;

                case MSG_PLAY_START:

                    try {
                        for (MusicEventHandleInterface eventHandle : eventHandlers) {
                            eventHandle.updateMusicPlayEvent(501, 0);
                        }
                    } catch (Exception e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper$1",
                                "handleMessage");
                        QLog.errorWithException(TAG, "MSG_ERROR  E : ", e);
                    }
                    break;
                // arg1 carries the seek or current position in milliseconds.
                case MSG_SEEK_CHANGE:

                    try {
                        for (MusicEventHandleInterface eventHandle : eventHandlers) {
                            eventHandle.updateMusicPlayEvent(206, msg.arg1);
                        }
                    } catch (Exception e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper$1",
                                "handleMessage");
                        QLog.errorWithException(TAG, "MSG_SEEK_CHANGE  E : ", e);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Skipped in IPC mode. A null setting (API missing or the call threw) turns off saving the
     * play time but keeps stored data. An explicit false also clears all stored playlist data.
     * With true, saving is turned on, and a stored list is loaded asynchronously only if the
     * mirror is still empty.
     */
    public void loadLastPlayList() {
        if (IPCSdkManager.INSTANCE.getUseIpc()) {
            QLog.info(TAG, "loadLastPlayList not need load for ipc");
            return;
        }
        QLog.info(TAG, "loadLastPlayList ------- start -----");
        Boolean enableRestorePlay = null;
        try {
            enableRestorePlay = Global.getPlayerModuleApi().isEnableRestoreLastPlay();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper",
                    "loadLastPlayList");
            QLog.errorWithException(TAG, "loadLastPlayList playerModuleApi not been set.", e);
        }
        if (enableRestorePlay == null || !enableRestorePlay) {
            setNeedSaveLastPlayTime(false);
            if (enableRestorePlay != null) {
                PlayerDataStoreManager.INSTANCE.clearAllPlayListData();
            }
            return;
        }
        // 打开恢复播放设置，保存播放进度
        setNeedSaveLastPlayTime(true);
        if (!isPlaylistEmpty()) {
            // 播放列表不为空，不进行列表恢复操作
            notifyRestorePlayListEnd(0);
            QLog.keyInfo(TAG, "[loadLastPlayList] 播放列表不为空，不进行列表恢复操作");
            return;
        }
        // The stored state is read asynchronously and delivered to onPlayerStateEntity. The rest
        // of the restore continues in that callback.
        PlayerDataStoreManager.INSTANCE.getLastPlayerState(MusicPlayerHelper.this::onPlayerStateEntity);
    }

    /**
     * Returns Unit so the method reference fits the Kotlin callback type that getLastPlayerState
     * expects.
     */
    public final Unit onPlayerStateEntity(PlayerStateEntity playerStateEntity) {
        loadLastPlayState(playerStateEntity);
        return Unit.INSTANCE;
    }

    /**
     * A null entity or a saved song id of 0 counts as nothing to restore, and the restore-end
     * event is sent with size 0.
     */
    public final void loadLastPlayState(PlayerStateEntity playerStateEntity) {
        if (playerStateEntity == null || playerStateEntity.getPlaySongId() == 0L) {
            QLog.info(TAG, "[loadLastPlayState] invalid playerStateEntity: " + playerStateEntity);
            notifyRestorePlayListEnd(0);
            return;
        }
        // Loads the stored list using the saved song id and continues in restorePlayState with the
        // same entity.
        PlayerDataStoreManager.INSTANCE.getLastPlayListByLimit(playerStateEntity.getPlaySongId(), songInfos -> restorePlayState(playerStateEntity, songInfos));
    }

    /**
     * Rejects a missing entity or an empty list. It checks emptiness again because playback may
     * have filled the mirror between the async load request and this callback. It restores the
     * list type and id into the mirror, points currentSong at the saved song, then initialises the
     * player without starting playback.
     */
    public final Unit restorePlayState(PlayerStateEntity playerStateEntity, List<SongInfo> songInfos) {
        if (playerStateEntity == null || songInfos == null || songInfos.size()<=0) {
            notifyRestorePlayListEnd(0);
            return null;
        }
        if (!isPlaylistEmpty()) {
            notifyRestorePlayListEnd(0);
            return null;
        }
        int playListType = playerStateEntity.getPlayListType();
        long playListTypeId = playerStateEntity.getPlayListTypeId();
        this.playList.reset(playListTypeId, playListType, songInfos);
        // If the saved song is not found and startPos falls outside the list, initPlayListAndPos
        // skips player initialisation, but the mirror stays restored.
        int startPos = this.playList.indexOfSongId(playerStateEntity.getPlaySongId());
        this.currentSong = this.playList.getSongInfoAt(startPos);
        QLog.keyInfo(TAG, "[loadLastPlayState] 播放列表恢复完成");
        DownloadManager.fillFilePathIfExist(this.playList.getSongList());
        List<Integer> shuffleList = null;
        // The saved shuffle order is restored only in play mode 105; otherwise null is passed and
        // the player builds its own order.
        if (getPlayMode() == 105) {
            shuffleList = playerStateEntity.getShuffleListIntegers();
        }
        // Play type 104 is passed to the player together with the mirror's list type and id.
        initPlayListAndPos(this.playList.getSongList(), shuffleList, startPos, 104);
        QLog.keyInfo(TAG, "[loadLastPlayState] 恢复播放列表成功 size:" + songInfos.size());
        // The refresh starts after the player is initialised, so refreshed song data is applied to
        // a list the player already holds.
        PlayListRefreshHandler.INSTANCE.refreshList();
        notifyRestorePlayListEnd(songInfos.size());
        QLog.info(TAG, "loadLastPlayList ------- end -----");
        return null;
    }

    /**
     * Does nothing when unbound. Binder errors are logged and swallowed, so a failure here does
     * not stop the other background steps of initModelsAfterConnected.
     */
    public void initPlayerProcessDolbySupport(boolean enable) {
        if (QQMusicServiceHelper.playerService == null) {
            return;
        }
        try {
            QQMusicServiceHelper.playerService.setCrossfadeEnabled(enable);
        } catch (Exception e1) {
            MethodCallLogger.logException(e1, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper",
                    "initPlayerProcessDolbySupport");
            QLog.errorWithException(TAG, "initPlayerProcessDolbySupport error", e1);
        }
    }


    /**
     * Does nothing when unbound; failures are logged and swallowed like the call above.
     */
    public void initPlayerProcessDtsSupport() {
        if (QQMusicServiceHelper.playerService == null) {
            return;
        }
        try {
            QQMusicServiceHelper.playerService.resumePlayback();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper",
                    "initPlayerProcessDTSSupport");
            QLog.errorWithException(TAG, "initPlayerProcessDTSSupport error", e);
        }
    }

    /**
     * Uses the globally registered playback bridge, or a default one when none is registered. The
     * main-process interface is built from it here, before initService, so
     * registerMainProcessInterface normally finds it already set. initUrlHandler and
     * initSpecialNeeds also depend on this bridge.
     */
    public final void initMainProcess() {
        playbackBridge = Global.getPlaybackBridgeApi();
        if (playbackBridge == null) {
            playbackBridge = new DefaultPlaybackBridgeApiImpl();
        }
        mainProcessInterface = new MainProcessInterfaceImpl(playbackBridge.getMainProcessProxy());
        // 设置播放器用到的存储环境
        PlaybackModuleStorageProvider.INSTANCE.setDelegate(PlaybackStorageProvider.INSTANCE);
    }

    /**
     * Needs playbackBridge from initMainProcess; it is called only after the service connects.
     */
    public final void initUrlHandler() {
        this.musicPlayer.setHandleUrlinterface(new HandleUrlInterfaceProxyImpl(playbackBridge.getSpecialNeedProxy()));
    }


    /**
     * Returns null when no main special-need interface is registered with PlayerManagerImpl.
     */
    public final PlayerModuleFunctionConfigParam getSpecialNeedConfig() {
        ISDKSpecialNeedInterface specialNeedInterface = PlayerManagerImpl.Companion.getMainSpecialNeedInterface();
        if (specialNeedInterface != null) {
            return specialNeedInterface.getFunctionConfig();
        }
        return null;
    }

    /**
     * With no config it answers false, and that value becomes the seek's continue-playback flag
     * when a quality change resumes.
     */
    public final boolean isPlaybackConfigEnabled() {
        PlayerModuleFunctionConfigParam param = getSpecialNeedConfig();
        if (param == null) {
            return false;
        }
        return param.getLoopEnabled();
    }

    /**
     * Returns null when no special-need interface is registered. RemoteControlManager then
     * receives null for the metadata interface.
     */
    public final IMediaMetaDataInterface getMediaMetaDataInterface() {
        ISDKSpecialNeedInterface specialNeedInterface = PlayerManagerImpl.Companion.getMainSpecialNeedInterface();
        if (specialNeedInterface != null) {
            return specialNeedInterface.getMetaDataInterface();
        }
        return null;
    }

    /**
     * Routes player performance reports to handlePerformanceReport and wraps the bridge's
     * special-need proxy for the player.
     */
    public final void initSpecialNeeds() {
        PlayerReport.INSTANCE.setDataReportProxy((module, result) -> MusicPlayerHelper.handlePerformanceReport(module, result));
        this.musicPlayer.setSpecialNeedInterface(new SpecialNeedInterfaceProxyImpl(playbackBridge.getSpecialNeedProxy()));
    }

    public void registerMediaButton() {
        this.musicPlayer.registerMediaButton();
    }

    /**
     * Null is ignored. A listener registered after the service is already ready is called once on
     * a background thread at once. It stays in the static list, so it is called again on every
     * later connection until it is unregistered.
     */
    public void registerServiceConnected(IOnPlayerServiceConnected serviceConnected) {
        if (serviceConnected != null) {
            synchronized (connectedLock) {
                connectedListeners.add(serviceConnected);
            }
        }
        if (serviceConnected != null && this.serviceReady) {
            JobDispatcher.doOnBackground(new Runnable() {
                @Override
                public void run() {
                    serviceConnected.onPlayerServiceConnected();
                }
            });
        }
    }

    public void unregisterServiceConnected(IOnPlayerServiceConnected serviceConnected) {
        if (serviceConnected != null) {
            synchronized (connectedLock) {
                connectedListeners.remove(serviceConnected);
            }
        }
    }

    public final void registerRestartListener() {
        this.musicPlayer.registerPlayerProcessRestartListener(() -> onPlayerProcessRestart());
    }

    /**
     * Posts MSG_ERROR with code 300 and then MSG_STATE_CHANGE carrying the state read from the
     * service. The handler processes messages in order, so handlers see the error before the new
     * state.
     */
    public final void onPlayerProcessRestart() {
        Message message = Message.obtain();
        message.what = MSG_ERROR;
        message.obj = 300;
        message.arg1 = 300;
        handler.sendMessage(message);
        Message stateMessage = Message.obtain();
        stateMessage.what = MSG_STATE_CHANGE;
        stateMessage.arg1 = QQMusicServiceHelper.playerService.getPlayState();
        MLog.debug(TAG, "updatePlayingList state = " + stateMessage.arg1);
        handler.sendMessage(stateMessage);
    }

    /**
     * Sets the transient focus-loss pause flag to true through the singleton. Exceptions are
     * logged and not rethrown.
     */
    public final void focusLossTransientHandle() {
        try {
            getInstance().setFocusLossTransientPause(true);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper",
                    "focusLossTransientHandle");
            QLog.errorWithException(TAG, " E : ", e);
        }
    }

    /**
     * Only stores the preference and returns 0 in every case; the current song's quality is not
     * changed here.
     */
    public int setPreferredQuality(int quality) {
        QQPlayerPreferencesNew.INSTANCE.setPreferQuality(quality);
        return 0;
    }

    public int getSongBitRate() {
        return this.musicPlayer.getSongBitRate();
    }

    public void setInitialSeekPos(long seekPos) {
        this.musicPlayer.setInitialSeekPos(seekPos);
    }

    public void setHasShow2g3g(boolean hasShow2g3g) {
        this.musicPlayer.setHasShow2g3g(hasShow2g3g);
    }

    public void updateRemoteControlMetadata(MediaMetadataCompat meta) {
        this.musicPlayer.updateRemoteControlMetadata(meta);
    }

    public void setOnVocalAccompanyStatusChangeListener(OnVocalAccompanyStatusChangeListener listener) {
        this.vocalAccompanyListener = listener;
    }

    /**
     * Requires a non-empty player list. If the login API is missing, the exception is logged and
     * the refresh continues; if the user is logged out, it stops. Songs are fetched again by id,
     * then kept only if their id is still in the player's current list. The mirror is reset with
     * type 0 and id 0, and song and list change messages are posted. When no fetched song survives
     * the filter, nothing changes.
     */
    public void updatePlayingList() {
        QLog.info(TAG, "updatePlayingList");
        PlayListInfo playListInfo = this.musicPlayer.getPlaylist();
        if (playListInfo == null) {
            QLog.error(TAG, "[updatePlayingList] playListInfo == null");
            return;
        }
        List<SongInfomation> playlist = playListInfo.getPlayList();
        if (playlist == null || playlist.size() == 0) {
            QLog.error(TAG, "[updatePlayingList] Null play list");
            return;
        }
        try {
            if (!Global.getLoginModuleApi().isLoggedIn()) {
                QLog.error(TAG, "[updatePlayingList] no login");
                return;
            }
        } catch (Exception e1) {
            MethodCallLogger.logException(e1, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper",
                    "updatePlayingList");
        }
        ArrayList<Long> idList = new ArrayList<>();
        for (SongInfomation songInfomation : playlist) {
            idList.add(songInfomation.getSongId());
        }
        List<SongInfo> newSongInfoList = SongInfoExtKt.batchGetSongInfoListWithId(idList);
        List<SongInfomation> songInfomations = this.musicPlayer.getPlaySongList();
        // The LinkedHashSet gives constant-time id lookups for the filter below, and duplicate ids
        // in the player list collapse into one entry.
        Set<Long> set = new LinkedHashSet<>();
        for (SongInfomation info : songInfomations) {
            set.add(info.getSongId());
        }
        List<SongInfo> songInfoList = new ArrayList<>();
        for (SongInfo songInfo : newSongInfoList) {
            if (set.contains(songInfo.getSongId())) {
                songInfoList.add(songInfo);
            }
        }
        QLog.error(TAG, "[updatePlayingList] onSongInfoQueryArrayFinished new song size " + songInfoList.size() + "  query size is " + newSongInfoList.size());
        if (songInfoList.size() > 0) {
            this.playList.reset(0, 0, songInfoList);
            this.handler.sendEmptyMessage(MSG_SONG_CHANGE);
            this.handler.sendEmptyMessage(MSG_LIST_CHANGE);
        }
    }

    /**
     * The songs argument is used only in the log. The player receives the whole mirror list, which
     * updateSongInfos has already refreshed, together with playPos.
     */
    public final void updateSongsInPlayList(List<SongInfo> songs, int playPos) {
        MLog.info(TAG, "[updateSongAndInformationInPlayList] size:" + songs.size());
        this.musicPlayer.updateInList(toSongInfomationList(this.playList.getSongList()), playPos);
    }

    /**
     * The player is updated only when the mirror reports a change, and then on the player scope
     * rather than the calling thread.
     */
    public void updateSongAndInformationInPlayList(List<SongInfo> songs, int playPos) {
        if (this.playList.updateSongInfos(songs)) {
            PlayerScope.doOnPlaySupport(() -> updateSongsInPlayList(songs, playPos));
        }
    }

    public void setNeedSaveLastPlayTime(boolean need) {
        this.musicPlayer.setNeedSaveLastPlayTime(need);
    }

    public long seek(long pos, boolean needContinuePlayback, int type) {
        return this.musicPlayer.seek(pos, needContinuePlayback, type);
    }

    public void setSoundEffect(int type) {
        QLog.info(TAG, "setSoundEffect: " + type);
        this.musicPlayer.setSoundEffect(type);
    }

    public void setSoundEffectTypeAndId(int type, int id) {
        QLog.info(TAG, "setSoundEffectTypeAndID: " + type + ", " + id);
        this.musicPlayer.setSoundEffectTypeAndID(type, id);
    }

    /**
     * With no current effect, the SDK effect is set to -1 and any online effect is closed. Non-VIP
     * effects are applied directly: custom ones are downloaded and opened, the rest set by SDK
     * type and id. VIP effects need a permission result of 0; a default permission API is created
     * and registered globally when none exists. Any other result sets the effect to -1. All
     * exceptions are logged and swallowed.
     */
    public void updateSoundEffect() {
        try {
            SoundEffectItem effectItem = Global.getPlayerModuleApi().getCurSoundEffect();
            QLog.debug(TAG + "SuperSound", "updateSoundEffect:" + effectItem);
            if (effectItem == null) {
                setSoundEffect(-1);
                SoundEffectManager.INSTANCE.closeOnlineSoundEffect();
            } else {
                if (effectItem.getVipFlag() != 1) {//非VIP音效
                    if (effectItem.isCustomEffect()) {//自定义音效
                        SoundEffectManager.INSTANCE.downloadAndOpenOnlineSoundEffect(effectItem.getUrl(), effectItem.getName(), effectItem.getMd5(), null);
                    } else {
                        setSoundEffectTypeAndId(effectItem.getSdkType(), effectItem.getSdkId());
                    }
                } else {//VIP音效
                    IPermissionCheckApi permissionCheckApi = Global.getPermissionCheckApi();
                    if (permissionCheckApi == null) {
                        permissionCheckApi = new DefaultPermissionCheckApiImpl();
                        Global.registerPermissionCheckApi(permissionCheckApi);
                    }
                    int permit = permissionCheckApi.checkSoundEffectPermission(effectItem);
                    if (permit == 0) {
                        if (effectItem.isCustomEffect()) {//自定义音效
                            SoundEffectManager.INSTANCE.downloadAndOpenOnlineSoundEffect(effectItem.getUrl(), effectItem.getName(), effectItem.getMd5(), null);
                        } else {
                            setSoundEffectTypeAndId(effectItem.getSdkType(), effectItem.getSdkId());
                        }
                    } else {
                        setSoundEffect(-1);
                    }
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper",
                    "updateSoundEffect");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper",
                    "updateSoundEffect");
            e.printStackTrace();
        }
    }

    public void setQualityChangeInfo(SongInfo songInfo, long seekPos) {
        this.qualityChangeSeekPos = seekPos;
        this.qualityChangeSong = songInfo;
    }

    /**
     * Both fields must be set for a switch to be pending, so either a seek position of -1 or a
     * null song means no pending switch.
     */
    public boolean isQualityChangeWaiting() {
        boolean bWaiting = qualityChangeSeekPos >= 0 && this.qualityChangeSong != null;
        MLog.debug(TAG, "isQualityChangeWaitingPlay = " + bWaiting);
        return bWaiting;
    }

    /**
     * Falls back to the current song's stored duration when the player reports 0 or less. For
     * example, a total of 0 and a song of 200 s give 200000 ms, because toSongInfomation stored
     * milliseconds.
     */
    public long getPlayDuration() {
        long duration = this.musicPlayer.getTotalTime();
        if (duration <= 0) {
            SongInfomation info = this.musicPlayer.getPlaySong();
            if (info != null) {
                duration = info.getDuration();
            }
        }
        return duration;
    }

    /**
     * Pushes the available CDN hosts, or the defaults, to the player process. Any exception,
     * including an unbound service, is logged and not rethrown.
     */
    public static void updateCdnToPlayerProcess() {
        try {
            List<String> onlineCdnList = AudioCdnManager.getInstance().getAvailableHostsOrDefault();
            MLog.info(TAG, "[updateCdnToPlayerProcess] ready to updateCdnList" + " " + " size =  " + onlineCdnList.size());
            QQMusicServiceHelper.playerService.updateCdnList(onlineCdnList);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper",
                    "lambda$updateCdnToPlayerProcess$3");
            MLog.error(TAG, "[updateCdnToPlayerProcess] error: " + e);
        }
    }

    /**
     * Only changes how often ProgressListener reports progress and returns 0.
     */
    public int notifyProgressValue(long progressFrequencyTime) {
        ProgressListener.getInstance().setProgressFrequencyTime(progressFrequencyTime);
        return 0;
    }

    public long getPlayListTotalTime() {
        return playList.getStartIndex();
    }

    /**
     * Together with getPlayListTime, this supplies the list type and id that every playSongList
     * and initPlayListAndPos call sends to the player.
     */
    public int getPlayListType() {
        return playList.getPlayListType();
    }

    public long getPlayListTime() {
        return playList.getPlayListId();
    }

    public boolean isRadioMode() {
        return getPlayListType() == 32;
    }

    /**
     * True for list type 5. playSongsImpl then forces play mode 103 whatever mode was requested.
     */
    public boolean isRadioPlayMode() {
        return getPlayListType() == 5;
    }

    public long getRealCurrTime() {
        return this.musicPlayer.getRealCurrTime();
    }

    public long getCurrentTime() {
        return this.musicPlayer.getCurrTime();
    }

    public long getTotalTime() {
        return this.musicPlayer.getTotalTime();
    }

    public long getTotalLength() {
        return this.musicPlayer.getTotalLength();
    }

    public long getBufferLength() {
        return this.musicPlayer.getBufferLength();
    }

    public int getPlayPosition() {
        return this.musicPlayer.getPlayPosition();
    }

    /**
     * Returns null for an empty mirror or when the playing song is not in the player's list. A
     * reported bitrate of 0 falls back to 96. For example, 0 looks up the cache file for 96, and
     * 320 looks up the file for 320.
     */
    public String getPlaySongCachePath() {
        if (this.playList.isEmpty()) {
            return null;
        }
        SongInfomation songInfomation = getSongInfomation(getPlaySong());
        if (songInfomation == null) {
            return null;
        }
        int bitRate = getSongBitRate();
        return CacheSongManager.getCacheFilePath(songInfomation, bitRate == 0 ? 96 : bitRate);
    }

    /**
     * Returns false when unbound, when the current song has no file path, when the service returns
     * an empty string, or on any exception. Otherwise it asks DownloadManager whether the returned
     * path is in the download directory.
     */
    public boolean isPlayingDownloadLocalSong() {
        if (QQMusicServiceHelper.playerService == null) {
            return false;
        }
        try {
            SongInfo songInfo = getCurSong();
            if (songInfo != null && !TextUtils.isEmpty(songInfo.getFilePath())) {
                String filePath = QQMusicServiceHelper.playerService.getLastError();
                if (!TextUtils.isEmpty(filePath)) {
                    QLog.debug(TAG, "isPlayingDownloadLocalSong, filePath: " + filePath);
                }
                if (!TextUtils.isEmpty(filePath)) {
                    return DownloadManager.INSTANCE.isInDownloadDir(filePath);
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper",
                    "isPlayingDownloadLocalSong");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper",
                    "isPlayingDownloadLocalSong");
            QLog.errorWithException(TAG, "isPlayingDownloadLocalSong error", e);
        }
        return false;
    }

    public float getVolume() {
        return volume;
    }

    /**
     * Stores the ratio before forwarding it, so it is applied again after the next service
     * connection even if this call fails.
     */
    public boolean setVolumeRatio(float volume) {
        this.volume = volume;
        return musicPlayer.setVolumeRatio(volume);
    }

    /**
     * Returns 0 after forwarding, or 35 when the service is not open. Unlike setVolumeRatio, it
     * does not store the value for reconnection.
     */
    public int setVolume(float volume) {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            this.musicPlayer.setVolume(volume);
            return 0;
        } else {
            return 35;
        }
    }

    /**
     * The MusicPlayerExtKt wrappers turn each player call into an int result code that is returned
     * unchanged.
     */
    public int playNext(int autoSkip) {
        QLogEx.getInstance().info(TAG, "enter musicPlayer playNext");
        return MusicPlayerExtKt.nextSuc(musicPlayer, autoSkip);
    }

    /**
     * 播放上一首
     */
    public int playPrev(int autoSkip) {
        QLogEx.getInstance().info(TAG, "enter musicPlayer playPrev");
        return MusicPlayerExtKt.prevSuc(musicPlayer, autoSkip);
    }

    /**
     * 播放
     */
    public int play(int autoSkip) {
        // While a quality switch is pending, the caller's autoSkip is replaced with source 1005.
        QLogEx.getInstance().info(TAG, "[play] form = " + autoSkip);
        if (isQualityChangeWaiting()) {
            return MusicPlayerExtKt.playSuc(musicPlayer, 1005);
        }
        return MusicPlayerExtKt.playSuc(musicPlayer, autoSkip);
    }

    /**
     * Plays only if the mirror has a song at pos and the permission check returns 0. Otherwise it
     * stops, clears the player and reloads the mirror list at pos without playing. It returns 11
     * when no song exists and 201 when the song is not playable.
     */
    public int playPos(int pos, int playFrom, boolean force) {
        SongInfo songInfo = this.playList.getSongInfoAt(pos);
        if (songInfo != null && PlayPermissionCheckHandle.INSTANCE.checkSongPlayable(songInfo) == 0) {
            return MusicPlayerExtKt.playPosSuc(musicPlayer, pos, playFrom, force);
        }
        QLogEx.getInstance().error(TAG, "playPos error cause by can not found playSong or playSong can not play playSong = " + songInfo);
        stop();
        this.musicPlayer.clearPlaylist();
        initPlayList(this.playList.getSongList(), pos, 0);
        if (songInfo == null) {
            return 11;
        }
        return 201;
    }

    /**
     * 暂停
     */

    public int pause(boolean isFocus) {
        QLogEx.getInstance().info(TAG, "pause");
        return MusicPlayerExtKt.pauseSuc(musicPlayer, isFocus, 0);
    }

    public boolean isPausedForUI() {
        return PlayStateHelper.isPausedForUI();
    }

    public boolean isStoppedForUI() {
        return PlayStateHelper.isStopedForUI();
    }

    /**
     * A pending quality switch turns resume into a play with source 1005 instead of resuming the
     * current stream.
     */
    public int resume() {
        QLogEx.getInstance().info(TAG, "resume");
        if (isQualityChangeWaiting()) {
            return MusicPlayerExtKt.playSuc(musicPlayer, 1005);
        }
        return MusicPlayerExtKt.resumeSuc(musicPlayer, true);
    }

    /**
     * 停止
     *
     */
    public int stop() {
        QLogEx.getInstance().info(TAG, "stop");
        return MusicPlayerExtKt.stopSuc(musicPlayer, false);
    }

    public boolean isPlaying() {
        return musicPlayer.isPlaying();
    }

    public int getPlayState() {
        return musicPlayer.getPlayState();
    }

    public void clearCache() {
        this.musicPlayer.clearCache();
    }

    public boolean isBufferingForUI() {
        return PlayStateHelper.isBufferingForUI();
    }

    public boolean isPlaySongCached() {
        return this.musicPlayer.isPlaySongCached();
    }

    /**
     * The mode is also stored in preferences after being set on the player.
     */
    public void setPlayMode(int mode) {
        this.musicPlayer.setPlayMode(mode);
        QQPlayerPreferencesNew.INSTANCE.setPlayMode(mode);
    }

    public List<Integer> getShufflePlayList() {
        return this.musicPlayer.getShufflePlayList();
    }

    /**
     * True only between a completed initModelsAfterConnected and the next disconnect.
     * MSG_CHECK_BINDING retries binding while this is false.
     */
    public boolean isBindingReady() {
        return this.serviceReady;
    }

    public Long getSeekPos() {
        return this.qualityChangeSeekPos;
    }

    public SongInfo getQualityChangeSongInfo() {
        return this.qualityChangeSong;
    }

    public void setPlayQuality(int quality) {
        this.musicPlayer.setPlayQuality(quality);
    }

    /**
     * Collects the current, next, next-next and previous songs in that order and skips nulls.
     * There is no de-duplication, and each entry is resolved through the mirror.
     */
    public List<SongInfo> getPlaylistSongs() {
        List<SongInfo> result = new ArrayList<>();
        SongInfo curSong = getCurSong();
        if (curSong != null) {
            result.add(curSong);
        }
        SongInfo nextSong = getNextSong();
        if (nextSong != null) {
            result.add(nextSong);
        }
        SongInfo nnSong = toSongInfo(PlayListManager.getInstance(context).getNextNextSong());
        if (nnSong != null) {
            result.add(nnSong);
        }
        SongInfo preSong = getPreSong();
        if (preSong != null) {
            result.add(preSong);
        }
        return result;
    }

    public final boolean isPlaylistEmpty() {
        return this.playList.isEmpty();
    }

    /**
     * Converts the player's own list. getPlaySongList below instead copies the mirror, and the two
     * can differ while onPlayListChange is still converting in the background.
     */
    public List<SongInfo> getPlaySongs() {
        return SongInfomationExtKt.toSongInfoList(musicPlayer.getPlaySongList());
    }

    public List<SongInfo> getPlaySongList() {
        return new ArrayList<>(this.playList.getSongList());
    }

    /**
     * Returns null for an empty mirror, when the player has no current song, or on any exception.
     * Otherwise it resolves the player's song through the mirror.
     */
    public SongInfo getCurSong() {
        try {
            if (this.isPlaylistEmpty()) {
                return null;
            }
            SongInfomation songInfomation = this.musicPlayer.getCurSong();
            if (songInfomation == null) {
                MLog.error(TAG, "getCurSong is null");
                return null;
            }
            return toSongInfo(songInfomation);
        } catch (Exception e1) {
            MethodCallLogger.logException(e1, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper", "getCurSong");
            MethodCallLogger.logException(e1, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper", "getCurSong");
            MethodCallLogger.logException(e1, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper", "getCurSong");
            MLog.printException(TAG, e1);
        }
        return null;
    }


    public SongInfo toSongInfo(SongInfomation songInfomation) {
        return this.playList.findSongInfo(songInfomation);
    }

    public SongInfo getPreSong() {
        return toSongInfo(this.musicPlayer.getPreSong());
    }

    public SongInfo getNextSong() {
        return toSongInfo(this.musicPlayer.getNextSong());
    }

    /**
     * Returns a copy of the whole list in list order when it has count songs or fewer. Otherwise
     * it takes count songs, starting two before the current position and wrapping around. For
     * example, with 10 songs, count 5 and position 0, the offsets -2 to 2 give indexes 8, 9, 0, 1,
     * 2. In modes 104 and 105, when the shuffle list matches the list size, the position comes
     * from the shuffle position and each index is mapped through the shuffle list.
     */
    public List<SongInfo> getNextPlaySongs(int count) {
        int position = getCurPlayPos();
        List<SongInfo> songs = this.playList.getSongList();
        if (songs.size() <= count) {
            return new ArrayList<>(songs);
        }
        List<SongInfo> result = new ArrayList<>(count);
        List<Integer> shuffleIndexes = null;
        try {
            int playMode = getPlayMode();
            if (playMode == 104 || playMode == 105) {
                List<Integer> shufflePlayList = QQMusicServiceHelper.playerService.getPlayList().getShufflePlayList();
                if (!shufflePlayList.isEmpty() && shufflePlayList.size() == songs.size()) {
                    shuffleIndexes = shufflePlayList;
                    position = this.musicPlayer.getShufflePosition();
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper",
                    "getNextPlaySongs");
            MLog.errorWithException(TAG, "getNextPlaySongs", e);
        }
        // 从当前位置的前两首开始，循环取 count 首
        for (int offset = -2; offset < count - 2; offset++) {
            int index = (position + offset + songs.size()) % songs.size();
            if (shuffleIndexes != null) {
                index = shuffleIndexes.get(index);
            }
            result.add(songs.get(index));
        }
        return result;
    }

    /**
     * Only clears the static field; it does not stop the player or unbind, unlike release.
     */
    public synchronized void resetInstance() {
        instance = null;
    }

    /**
     * Removes pending handler messages first, so no queued event reaches handlers after they get
     * the final event 200 with state 6. It then clears listeners, stops playback, unregisters the
     * main-process interface, exits the player, unbinds, and clears the singleton and the service
     * reference.
     */
    public synchronized void release() throws NoImplFoundException {
        GlobalEventHandler.INSTANCE.removeHandler(businessEventHandler);
        this.handler.removeCallbacksAndMessages(null);
        for (MusicEventHandleInterface handler : eventHandlers) {
            handler.updateMusicPlayEvent(200, 6);
        }
        eventHandlers.clear();
        progressListeners.clear();
        stop();
        unregisterMainProcessInterface();
        MusicPlayer.programExit();
        QQMusicServiceHelper.unbindFromService(context);
        instance = null;
        QQMusicServiceHelper.playerService = null;
        QQMusicServiceHelper.onProgramStop();
        SongQueryManager.INSTANCE.clearListener();
    }

    /**
     * Does nothing outside the SDK init process or in IPC mode. If the service is already open, it
     * initialises models directly instead of waiting for onServiceConnected; otherwise it binds.
     * MSG_CHECK_BINDING calls this repeatedly, and each call registers the same serviceConnection
     * again.
     */
    public final void initService() {
        if (!Global.isSdkInitProcess()) {
            QLog.info(TAG, "initService ignore not in main process");
            return;
        }
        if (IPCSdkManager.INSTANCE.getUseIpc()) {
            QLog.info(TAG, "initService ignore in ipc mode");
            return;
        }
        QQMusicConfigNew.setEqEnabled(true);
        QQMusicConfigNew.setHighQualityEnabled(true);
        QQMusicConfigNew.setNotificationEnabled(true);
        QQMusicServiceHelper.setRestartServiceName("com.tencent.qqmusic.innovation.network.service.NetworkServiceHelper");
        QQMusicServiceHelper.onProgramStart(UtilContext.getApp());
        QQMusicServiceHelper.registerConnection(serviceConnection);
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QLog.info(TAG, "[initService], initModels direct");
            getMusicPlayer(this.context).init();
            initModelsAfterConnected();
        } else {
            QLog.info(TAG, "[initService], start bind to service..., mContext: " + UtilContext.getApp());
            QQMusicServiceHelper.bindToServiceSafely(UtilContext.getApp(), serviceConnection);
        }
    }

    /**
     * Returns 0 on success and 35 when the service is not open or the binder call throws.
     */
    public int setEnableLoudnessInsurer(boolean enable) {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            try {
                QQMusicServiceHelper.playerService.setSoundEnabled(enable);
                return 0;
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper",
                        "setEnableLoudnessInsurer");
                SDKLog.error(TAG, e.getMessage());
                return 35;
            }
        }
        return 35;
    }

    /**
     * 获取音频SessionId
     *
     * @return 音频SessionId
     */
    public int getAudioSessionId() {
        // Returns 0 when the player throws, so callers cannot tell a failure from a session id of
        // 0.
        try {
            return this.musicPlayer.getAudioSessionId();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper",
                    "getAudioSessionId");
            QLog.printException(TAG, e);
            return 0;
        }
    }

    /**
     * 记录焦点丢失时的暂停行为
     *
     * @param paused true:暂停
     */
    public void setFocusLossTransientPause(boolean paused) {
        QLog.info(TAG, "isPause : " + paused);
        this.musicPlayer.setFocusLossTransientPause(paused);
    }

    /**
     * Returns 35 without calling the player when the service is not open.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public int setAudioUsageAndContentType(int usage, int contentType) {
        if (!QQMusicServiceHelper.isPlayerServiceOpen()) {
            return 35;
        }
        return MusicPlayer.getInstance().setAudioUsageAndContentType(usage, contentType);
    }

    /**
     * Drops the call when the speed equals the last posted one. For example, 1.0 followed by 1.5
     * posts once, and a second 1.5 is ignored. A negative curPlayTime is replaced with the
     * player's exact current time cast to int.
     */
    public final void sendPlaySpeedChangeMsg(float playSpeed, int curPlayTime) {

        if (playSpeed == this.playSpeed) {
            return;
        }

        QLog.info(TAG, "sendPlaySpeedChangeMsg playSpeed = " + playSpeed + ", mPrePlaySpeed = " + this.playSpeed + ", curPlayTime = " + curPlayTime);

        this.playSpeed = playSpeed;

        Message message = new Message();
        message.what = MSG_PLAY_SPEED_CHANGE;
        if (curPlayTime < 0) {
            message.arg1 = (int) musicPlayer.getCurrTimeExact();
        } else {
            message.arg1 = curPlayTime;
        }
        message.obj = playSpeed;
        handler.sendMessage(message);
    }

    /**
     * Runs on every play start with -1, so the handler receives the current time, but only if the
     * module's speed differs from the last posted one.
     */
    public final void notifyPlaySeekWhenPlayStart() {
        try {
            float playSpeed = Global.getPlayerModuleApi().getPlaySpeed();
            sendPlaySpeedChangeMsg(playSpeed, -1);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper",
                    "notifyPlaySeekWhenPlayStart");
            QLog.error(TAG, "notifyPlaySeekChangeIfNeed e = " + e.getMessage());
        }
    }

    /**
     * A result of 0 is treated as success and ignored. Any other code is posted as MSG_ERROR with
     * the code in both obj and arg1.
     */
    public void notifyError(int result) {
        if (result == 0) {
            return;
        }
        QLog.error(TAG, "notifyError result = " + result);

        Message message = Message.obtain();
        message.what = MSG_ERROR;
        message.obj = result;
        message.arg1 = result;
        handler.sendMessage(message);
    }

    // 通知播放器更新meta信息
    public void notifyMetaChange(SongInfo songInfo) {
        // Only songs found in the player's list by key and tmpPlayKey are pushed to the system;
        // others are logged and skipped.
        SongInfomation songInfomation = getSongInfomation(songInfo);
        if (songInfomation == null) {
            QLog.error(TAG, "notifyMetaChangeToSystem error songInfomation is null");
            return;
        }
        musicPlayer.notifyMetaChangeToSystem(songInfomation);
    }

    public void notifySongChanged() {
        this.handler.sendEmptyMessage(MSG_SONG_CHANGE);
    }

    public void notifyPlayListChanged() {
        this.handler.sendEmptyMessage(MSG_LIST_CHANGE);
    }

    /**
     * Converts the SongInfo and reports the query result to the player, or logs when there is no
     * player.
     */
    public void onSongQueryDone(SongInfo songInfo, boolean success, int errorCode) {
        MusicPlayer player = this.musicPlayer;
        if (player == null) {
            QLog.error(TAG, "onSongQueryDone mMusicPlayer is null");
        } else {
            player.onSongQueryDone(toSongInfomation(songInfo), success, errorCode);
        }
    }

    public final void registerEventListener() {
        // These callbacks come from MusicPlayer, possibly off the main thread. Most of them only
        // update fields and post to the handler so that handlers run on the main thread.
        this.musicPlayer.registerEventListener(new MusicPlayer.EventListener() {
            // Only records a method entry with MethodCallLogger for monitoring; it calls no other
            // code.
            public final void notifyAudioEffectEventChangeForInsight(@NonNull String musicSpeedResult, @NonNull String musicSpeedStep, @NonNull String musicSpeedMsg, @NonNull Bundle bundle, String effectName) {
                long currentTimeMillis = System.currentTimeMillis();
                long methodId = MethodIDGenerator.nextId();
                MethodCallLogger.logMethodEntry(null, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper$6",
                        "onAudioEffectEventChangeForInsight", new Object[]{musicSpeedResult, musicSpeedStep, musicSpeedMsg, bundle, effectName}, -1L,
                        currentTimeMillis, methodId, null,
                        new String[]{"com.tencent.qqmusic.openapisdk.model.insight.IAudioEffectExecuteLogic"});
            }

            // Only records a method exit with MethodCallLogger; the elapsed time it logs is taken
            // right after the start time.
            public final void notifyPlayStateChangeForInsight(int newState, SongInfo songInfo) {
                long currentTimeMillis = System.currentTimeMillis();
                long methodId = MethodIDGenerator.nextId();
                MethodCallLogger.logMethodExit(VoidReturn.instance,
                        "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper$6", "onPlayStateChange",
                        new Object[]{new Integer(newState), songInfo}, System.currentTimeMillis() - currentTimeMillis,
                        currentTimeMillis, methodId, null,
                        new String[]{"com.tencent.qqmusic.openapisdk.model.insight.IPlaySongChangeLogic"});
            }

            // Both KEY_TYPE and KEY_STEP must be non-empty, otherwise the event is logged and
            // skipped. A play-speed key posts a speed change with the bundle's time. A
            // vocal/accompaniment key reaches the listener only when one is set and the step is
            // not onAudioEffectStopped. The insight log is written even for invalid keys.
            @Override
            public void onAudioEffectEventChange(@NonNull Pair<Boolean, String> pair, @NonNull Bundle bundle) {
                String result = "result = " + pair.getFirst() + ", errorMsg = " + pair.getSecond();
                String key = bundle.getString("KEY_TYPE", "");
                String keyName = bundle.getString("KEY_TYPE_NAME", "");
                String step = bundle.getString("KEY_STEP", "");
                if (key.isEmpty() || step.isEmpty()) {
                    QLog.error(TAG, "onAudioEffectEventChange invalid key = " + key + ", step = " + step);
                } else {
                    if (key.equals(PlaySpeedListenerImpl.Companion.getTag())) {
                        float speed = bundle.getFloat("KEY_SPEED", 1f);
                        long time = bundle.getLong("KEY_CUR_TIME", 0);
                        sendPlaySpeedChangeMsg(speed, (int) time);
                    } else if (key.equals(VocalAccomListenerImpl.Companion.getListenerKey()) && vocalAccompanyListener != null && !"onAudioEffectStopped".equals(step)) {
                        boolean enabled = bundle.getBoolean("KEY_VOCAL_ACCOM_ENABLED", false);//总开关状态
                        // getInt with no default returns 0 when the key is missing, so the
                        // listener then receives scale 0.
                        int vocalScale = bundle.getInt("KEY_VOCAL_SCALE");//人声音量
                        vocalAccompanyListener.onVocalAccompanyStatusChanged((int) vocalScale, enabled);
                    }
                }
                try {
                    SoundEffectItem effectItem = Global.getPlayerModuleApi().getCurSoundEffect();
                    notifyAudioEffectEventChangeForInsight(keyName, step, result, bundle, effectItem != null ? effectItem.getName() : "");
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper$6",
                            "onAudioEffectEventChange");
                    QLog.errorWithException(TAG, "onAudioEffectEventChangeForInsight error", e);
                }
            }

            @Override
            public void onPlaySongChange() {
                // currentSong is updated before the message is posted, so handlers that read it
                // see the new song.
                MusicPlayerHelper.this.currentSong = toSongInfo(musicPlayer.getCurSong());
                RemoteControlManager.getInstance().notifyMetaChangeToSystem(MusicPlayerHelper.this.currentSong, getMediaMetaDataInterface());

                MusicPlayerHelper.this.handler.sendEmptyMessage(MSG_SONG_CHANGE);
            }

            @Override
            public void onPlayListChange() {
                // The mirror is rebuilt in the background from a snapshot of the player's list.
                // MSG_LIST_CHANGE is posted only after the conversion, so handlers read the
                // updated mirror.
                JobDispatcher.doOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        QLog.info(TAG, "onPlayListChange start");
                        playList.convertInfomations(new ArrayList<>(musicPlayer.getPlaySongList()));
                        handler.sendEmptyMessage(MSG_LIST_CHANGE);
                        QLog.info(TAG, "onPlayListChange end");
                    }
                });
            }

            @Override
            public void onPlayModeChange() {
                MusicPlayerHelper.this.handler.sendEmptyMessage(MSG_MODE_CHANGE);
            }

            @Override
            public void onPlayStateChange(int newState) {
                QLog.info(TAG, "onPlayStateChange state = " + newState);
                Message msg = new Message();
                msg.what = MSG_STATE_CHANGE;
                msg.arg1 = newState;
                MusicPlayerHelper.this.handler.sendMessage(msg);
                PlayerCommandDispatcher.INSTANCE.onPlayStateChange(newState);
                // State 4 also pushes currentSong metadata to the remote control before the
                // insight log is written.
                if (newState == 4) {
                    RemoteControlManager.getInstance().notifyMetaChangeToSystem(MusicPlayerHelper.this.currentSong, getMediaMetaDataInterface());
                }
                notifyPlayStateChangeForInsight(newState, MusicPlayerHelper.this.currentSong);
            }

            @Override
            public void onSeekChange(int pos) {
                QLog.info(TAG, "onSeekChange");
                Message msg = new Message();
                msg.what = MSG_SEEK_CHANGE;
                msg.arg1 = pos;
                MusicPlayerHelper.this.handler.sendMessage(msg);

            }

            @Override
            public void onPlayStart() {
                QLog.info(TAG, "is onPlay Start");
                // The player volume is reset to 1 on every start. The volume field is not touched,
                // so setVolumeRatio values are not changed here.
                musicPlayer.setVolume(1f);
                Message message = Message.obtain();
                message.what = MSG_PLAY_START;
                handler.sendMessage(message);

                notifyPlaySeekWhenPlayStart();
                // 切换音质后重新播放时，回到切换前的进度
                if (isQualityChangeWaiting() && getCurSong() != null && qualityChangeSong.getSongId() == getCurSong().getSongId()) {
                    MLog.info(TAG, "Seek to " + qualityChangeSeekPos + " for quality changed of " + qualityChangeSong.getSongName());

                    // Seeks back only when the started song has the same id as the one that was
                    // switched. The pending switch is cleared afterwards either way, so a switch
                    // for a different song is dropped at the next start.
                    seek(qualityChangeSeekPos, isPlaybackConfigEnabled(), 1005);
                }
                qualityChangeSong = null;
                qualityChangeSeekPos = -1;
            }
        });
    }

    /**
     * Ignores duplicates. The contains check and the add are separate steps, so two threads
     * registering the same handler at once can both add it.
     */
    public void registerEventHandleInterface(MusicEventHandleInterface eventHandle) {
        QLog.error(TAG, "registerEventHandleInterface " + eventHandle);
        if (eventHandlers.contains(eventHandle) == false) {
            eventHandlers.add(eventHandle);
            QLog.error(TAG, "registerEventHandleInterface done " + eventHandlers.size());
        }
    }

    public void unregisterEventHandleInterface(MusicEventHandleInterface eventHandle) {
        QLog.error(TAG, "unregisterEventHandleInterface " + eventHandle);
        if (eventHandlers.contains(eventHandle)) {
            eventHandlers.remove(eventHandle);
            QLog.error(TAG, "unregisterEventHandleInterface done " + eventHandlers.size());
        }
    }

    /**
     * Unlike the handler path, this calls handlers on the caller's thread. An exception stops the
     * remaining handlers for this event.
     */
    public void updateMusicPlayEvent(int event, Object data) {
        try {
            for (MusicEventHandleInterface eventHandle : eventHandlers) {
                eventHandle.updateMusicPlayEvent(event, data);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper",
                    "updateMusicPlayEvent");
            QLog.errorWithException(TAG, "updateMusicPlayEvent E : ", e);
        }
    }

    /**
     * Ignores duplicates; the list has no lock, so callers should register from one thread.
     */
    public void registerProgressListener(IProgressChangeListener progressListener) {
        if (progressListeners.contains(progressListener) == false) {
            progressListeners.add(progressListener);
        }
    }

    public void unregisterProgressListener(IProgressChangeListener progressListener) {
        progressListeners.remove(progressListener);
    }

    public void updateCdnListAsync() {
        JobDispatcher.doOnBackground(() -> updateCdnToPlayerProcess());
    }

    /**
     * Refreshes the mirror from a batch fetch and syncs the input songs. When anything comes back,
     * it posts song change, list change, seek with the current time, and the service's play state,
     * in that order. The handler processes them first in, first out.
     */
    public void updatePlayingListWithSongs(List<SongInfo> songsList) {
        List<SongInfo> songInfoArray = SongInfoExtKt.batchGetSongInfoList(songsList);
        SongInfoExtKt.syncSongInfo(songsList, songInfoArray);
        QLog.info(TAG, "updatePlayingList songInfoArray.size = " + songInfoArray.size() + ", first orgin song = " + (songInfoArray.isEmpty() ? "null" : songInfoArray.get(0)));

        if (songInfoArray.size() > 0) {
            playList.updateSongInfos(songInfoArray);
            this.handler.sendEmptyMessage(MSG_SONG_CHANGE);
            this.handler.sendEmptyMessage(MSG_LIST_CHANGE);
            // 更新进度条
            Message msgSeek = new Message();
            msgSeek.what = MSG_SEEK_CHANGE;
            msgSeek.arg1 = (int) getCurrentTime();
            this.handler.sendMessage(msgSeek);
            // 更新UI状态
            Message msgState = new Message();
            msgState.what = MSG_STATE_CHANGE;
            msgState.arg1 = QQMusicServiceHelper.playerService.getPlayState();
            MLog.debug(TAG, "updatePlayingList state = " + msgState.arg1);
            this.handler.sendMessage(msgState);
        }
    }

    /**
     * The emptiness check is made before the insert: when the mirror was empty, the new list
     * starts playing from 0; otherwise the songs are added to the player at pos.
     */
    public void addSongToPlaylist(List<SongInfo> songs, int pos) {
        boolean isEmpty = playList.isEmpty();
        if (this.playList.insertSongs(songs, pos)) {
            if (isEmpty) {
                playSongList(this.playList.getSongList(), 0);
            } else {
                this.musicPlayer.addSongList(toSongInfomationList(songs), pos, 0);
            }
        } else {
            QLog.error(TAG, "addSongToPlaylist error");
        }
    }

    /**
     * Each song is looked up in the player's list before it is removed from the mirror. Only songs
     * the mirror actually removed are sent to the player. Exceptions are logged.
     */
    public void deleteSongList(List<SongInfo> songs) {
        try {
            ArrayList<SongInfomation> songInfomations = new ArrayList<>();
            for (SongInfo item : songs) {
                SongInfomation songInfomation = getSongInfomation(item);
                if (playList.remove(item)) {
                    songInfomations.add(songInfomation);
                }
            }
            musicPlayer.deleteSong(songInfomations);
        } catch (Exception e1) {
            MethodCallLogger.logException(e1, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper",
                    "deleteSongList");
            QLog.errorWithException(TAG, "[deleteSongList]", e1);
        }
    }

    /**
     * Uses the player's current mode, restricted by verifyPlayMode, and play source 0.
     */
    public void playSongList(List<SongInfo> songInfos, int playPos) {
        QLog.info(TAG, "[playSongs] songlist size = " + songInfos.size() + ", play pos = " + playPos);
        int type = this.getPlayMode();
        this.musicPlayer.playSongList(toSongInfomationList(songInfos), playPos, verifyPlayMode(type), 0, this.getPlayListType(), this.getPlayListTime());
    }

    // 只保留 105、103、101 三种播放模式，其余一律改为 103
    public final int verifyPlayMode(int playMode) {
        QLog.info(TAG, "verifyPlayMode playMode = " + playMode);
        if (playMode == 105 || playMode == 103) {
            return playMode;
        } else if (playMode == 101) {
            return playMode;
        } else {
            return 103;
        }
    }

    /**
     * Random play picks uniformly among playable indexes. For example, playable indexes 1, 4 and 7
     * with Math.random 0.5 give 1.5, which truncates to 1 and selects index 4; no playable song
     * posts error 201. Non-random source 110 keeps the song now playing by looking it up in the
     * new list and only loads the list. When isPlay is false, playback stops and the list is
     * replaced without playing. Otherwise currentSong is cleared and the list plays.
     */
    public void playSongsImpl(List<SongInfo> songInfos, int playPos, int playSource, int type, boolean isRandomPlay, boolean isPlay) {
        DownloadManager.fillFilePathIfExist(playList.getSongList());
        if (isRandomPlay) {
            List<Integer> canPlayIndexList = new ArrayList<>();
            for (int i = 0; i < songInfos.size(); ++i) {
                SongInfo info = songInfos.get(i);
                if (info.canPlay()) {
                    canPlayIndexList.add(i);
                }
            }
            QLogEx.getInstance().debug(TAG, "playSongsImpl random play  canPlayList size is " + canPlayIndexList.size());
            if (canPlayIndexList.isEmpty()) {
                notifyError(201);
                return;
            }
            playPos = canPlayIndexList.get((int) (Math.random() * canPlayIndexList.size()));
        } else {
            SongInfo songInfo = songInfos.get(playPos);
            if (songInfo != null) {
                if (playSource == 110) {
                    SongInfo radioSongInfo = getPlaySong();
                    if (radioSongInfo != null) {
                        // If the playing song is not in the new list, indexOf gives -1 and
                        // initPlayListAndPos skips loading.
                        playPos = songInfos.indexOf(radioSongInfo);
                    } else {
                        stop();
                    }
                    initPlayList(songInfos, playPos, playSource);
                    return;
                } else if (!isPlay) {
                    QLogEx.getInstance().info(TAG, "playSongsImpl startPlay is false, stop and replace playlist");
                    stop();
                    this.musicPlayer.clearPlaylistWithoutNotify();
                    initPlayList(songInfos, playPos, 0);
                    return;
                }
            }
        }

        currentSong = null;

        int playMode = type;

        // 播放电台时固定为列表循环
        if (isRadioPlayMode()) {
            MLog.debug(TAG, "playSongsImpl is play radio and set play mode PLAY_MODE_LIST_REPEAT");
            playMode = 103;
        }

        this.musicPlayer.playSongList(toSongInfomationList(songInfos), playPos, verifyPlayMode(playMode), playSource, this.getPlayListType(), this.getPlayListTime());
    }

    /**
     * Returns null when the mirror is empty or the player has no play song. Otherwise the player's
     * song is resolved through the mirror.
     */
    public SongInfo getPlaySong() {
        if (isPlaylistEmpty()) {
            QLog.error(TAG, "getPlaySong mCurrPlaylist == null || mCurrPlaylist.size() == 0");
            return null;
        }
        SongInfomation currSong = this.musicPlayer.getPlaySong();
        if (currSong == null) {
            QLog.error(TAG, "getPlaySong mMusicPlayer.getPlaySong() == null");
            return null;
        }
        return toSongInfo(currSong);
    }

    /**
     * The mirror is reset before the bounds check, so an out-of-range playPos posts error 11 with
     * the new list already in the mirror. For example, 3 songs with playPos 3 fail. needPlay is
     * passed in the slot playSongsImpl reads as isRandomPlay.
     */
    public void playSongs(long playerType, int size, List<SongInfo> songInfos, int playPos, int playericon, int type, boolean needPlay, boolean isPlay) {
        this.playList.reset(playerType, size, songInfos);
        if (songInfos.size() <= playPos) {
            QLogEx.getInstance().info(TAG, "playSongs song out of list songPos = " + playPos + ", size = " + songInfos.size());
            notifyError(11);
            return;
        }
        this.playSongsImpl(new ArrayList<>(songInfos), playPos, playericon, type, needPlay, isPlay);
    }

    /**
     * Clears the mirror first and then the player. Exceptions are logged.
     */
    public void clearPlayList() {
        try {
            this.playList.clear();
            this.musicPlayer.clearPlaylist();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerHelper",
                    "clearPlayList");
            QLog.errorWithException(TAG, "[clearPlayList]", e);
        }
    }

    /**
     * Searches from the current position to the end and then wraps to the start, after clamping
     * the position into range. For example, with 5 songs and current position 3, it checks 3, 4,
     * 0, 1, 2. An id of 0 or an empty mirror returns null.
     */
    public SongInfo getSongInfoUseSongId(Long songId) {
        if (songId == 0 || isPlaylistEmpty()) {
            return null;
        }

        List<SongInfo> tempList = new ArrayList<>(getPlaySongList());
        int currPlayIndex = getPlayPosition();
        if (currPlayIndex < 0) {
            currPlayIndex = 0;
        }
        if (currPlayIndex >= tempList.size()) {
            currPlayIndex = tempList.size() - 1;
        }
        for (int index = currPlayIndex; index < tempList.size(); index++) {
            SongInfo tempSongInfo = tempList.get(index);
            if (tempSongInfo != null && tempSongInfo.getSongId() == songId) {
                return tempSongInfo;
            }
        }
        for (int index = 0; index < currPlayIndex; index++) {
            SongInfo tempSongInfo = tempList.get(index);
            if (tempSongInfo != null && tempSongInfo.getSongId() == songId) {
                return tempSongInfo;
            }
        }
        QLog.error(TAG, "getSongInfoUseSongId find null : " + songId);
        return null;
    }

    /**
     * Matches against a copy of the mirror using the same key and tmpPlayKey rule as isSameSong.
     */
    public SongInfo getSongInfoFromInfomation(SongInfomation songInfomation) {
        if (songInfomation == null || isPlaylistEmpty()) {
            return null;
        }
        List<SongInfo> tempList = new ArrayList<>(getPlaySongList());
        for (SongInfo tempSongInfo : tempList) {
            if (isSameSong(songInfomation, tempSongInfo)) {
                return tempSongInfo;
            }
        }
        QLog.error(TAG, "getSongInfoUseSongInfomationWithTemKey find null : " + songInfomation.getId());
        return null;
    }

    /**
     * songInfomation must be non-null. A match needs the SongInfo key to equal the SongInfomation
     * id and the temporary play keys to be equal, where two nulls count as equal.
     */
    public final boolean isSameSong(SongInfomation songInfomation, SongInfo target) {
        if (target == null || target.getKey() != songInfomation.getId() || !java.util.Objects.equals(target.getTmpPlayKey(), songInfomation.getTmpPlayKey())) {
            return false;
        }
        return true;
    }

    /**
     * Splits the URL on '&' and returns everything after the first '=' of the first segment
     * containing "vkey". For example, "a=1&vkey=XYZ&c=2" gives "XYZ". A segment without '=' is
     * returned whole, because indexOf gives -1 and substring(0) is used.
     */
    public final String parseVkey(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String[] words = url.split("&");
        for (String word : words) {
            if (word.contains("vkey")) {
                return word.substring(word.indexOf("=") + 1);
            }
        }
        return null;
    }

    /**
     * Listeners receive this callback after each completed service connection, and once at once on
     * a background thread when registered while the service is already ready.
     */
    public interface IOnPlayerServiceConnected {
        void onPlayerServiceConnected();
    }
}
