/*
 * Runs as the bound service that owns audio focus and headset plug handling, and holds the static
 * state the other media-control classes read. onCreate publishes the service context and binder to
 * MediaControlServiceHelper, and creates the focus and headset listeners only when
 * ConfigPreferences enables the media process. Clients use the binder to request focus, update
 * song info and register the IPlayerProcessInterface callback. That callback is kept in a static
 * field and read by the listeners through getPlayerProcessForMedia. onDestroy unregisters the
 * listeners and unbinds from the player service.
 */
package com.tencent.qqmusiccar.mediacontrol;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusiccommon.ConfigPreferences;
import com.tencent.qqmusiccommon.SimpleSp;
import com.tencent.qqmusicplayerprocess.service.IMediaControlService;
import com.tencent.qqmusicplayerprocess.service.IPlayerProcessInterface;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicsdk.player.listener.AudioFocusListener;
import com.tencent.qqmusicsdk.player.listener.HeadSetPlugListener;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

/**
 * 负责系统播放器的远程控制工作，耳机插拔、线控按键、后台服务管理。
 */
public class QQMusicMediaControlService extends Service {

    public static final String TAG = "QQMusicMediaControlService";

    /**
     * Set in onCreate to the service itself. The media button receiver drops events while it is
     * null.
     */
    public static Context appContext;

    // 后台焦点管理
    public AudioFocusListener audioFocusListener;
    // 耳机插拔事件状态管理
    public HeadSetPlugListener headSetPlugListener;
    /**
     * Static so the listeners can read it without a service reference. Only the latest
     * registration is kept.
     */
    public static IPlayerProcessInterface playerProcessInterface;

    /**
     * One binder per service instance, returned from every onBind and also stored in
     * MediaControlServiceHelper.mediaService.
     */
    public IMediaControlServiceBinder binder = new IMediaControlServiceBinder();

    /**
     * Each method checks its listener first because listeners exist only when onCreate found the
     * media process enabled. Without them, the calls do nothing or return false.
     */
    public class IMediaControlServiceBinder extends Binder implements IMediaControlService {
        @Override
        public void registerMediaButton() {
            if (getAudioFocusListener(QQMusicMediaControlService.this) != null) {
                getAudioFocusListener(QQMusicMediaControlService.this).activateMediaButtonListener();
            }
        }

        @Override
        public void updateSongInfo(SongInfomation songInfomation) {
            if (getAudioFocusListener(QQMusicMediaControlService.this) != null) {
                getAudioFocusListener(QQMusicMediaControlService.this).setSongInfo(songInfomation);
            }
        }

        @Override
        public void registerCallback(IPlayerProcessInterface callback) {
            if (callback != null) {
                setPlayerProcess(callback);
            }
        }

        /**
         * Clears the held callback whichever callback is passed, as long as one is set.
         */
        @Override
        public void unregisterCallback(IPlayerProcessInterface callback) {
            if (getPlayerProcess() != null) {
                setPlayerProcess(null);
            }
        }

        @Override
        public boolean requestAudioFocus() {
            if (getAudioFocusListener(QQMusicMediaControlService.this) != null) {
                return getAudioFocusListener(QQMusicMediaControlService.this).requestAudioFocus();
            }
            return false;
        }

        @Override
        public boolean requestFocus() {
            if (getAudioFocusListener(QQMusicMediaControlService.this) != null) {
                // Unlike requestAudioFocus, this goes through the listener's
                // requestFocusAndReset(true).
                return getAudioFocusListener(QQMusicMediaControlService.this).requestFocusAndReset(true);
            }
            return false;
        }

        @Override
        public boolean isHeadsetPlugged() {
            if (getHeadSetPlugListener(QQMusicMediaControlService.this) != null) {
                return getHeadSetPlugListener(QQMusicMediaControlService.this).getHeadSetPlugged();
            }
            return false;
        }

        @Override
        public void setUserPaused() {
            if (getAudioFocusListener(QQMusicMediaControlService.this) != null) {
                getAudioFocusListener(QQMusicMediaControlService.this).onPlayerPaused();
            }
        }
    }

    public static IPlayerProcessInterface setPlayerProcess(IPlayerProcessInterface processInterface) {
        return playerProcessInterface = processInterface;
    }

    public static IPlayerProcessInterface getPlayerProcess() {
        return playerProcessInterface;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static AudioFocusListener getAudioFocusListener(QQMusicMediaControlService service) {
        return service.audioFocusListener;
    }

    public static HeadSetPlugListener getHeadSetPlugListener(QQMusicMediaControlService service) {
        return service.headSetPlugListener;
    }

    /**
     * Turns a missing callback into a checked exception that every caller shown here catches. A
     * value returned from here is therefore never null.
     */
    public static IPlayerProcessInterface getPlayerProcessForMedia() throws Exception {
        if (getPlayerProcess() == null) {
            throw new Exception("getPlayerProcessForMedia is null");
        }
        return getPlayerProcess();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MLog.info(TAG, "onCreate");
        appContext = this;
        MediaControlServiceHelper.setContext(this);
        // Set directly so the helper reports ready without waiting for onServiceConnected.
        // setContext above has already turned serviceEnabled on.
        MediaControlServiceHelper.mediaService = binder;
        SimpleSp.init(getAppContext());
        // When this is false, both listeners stay null, so the binder methods that use them do
        // nothing and onDestroy skips them.
        if (ConfigPreferences.getInstance().isMediaProcessStart()) {
            audioFocusListener = new QQMusicAudioFocusListener(appContext);
            headSetPlugListener = new HeadSetPlugListener(appContext);
            headSetPlugListener.register();
            if (!QQMusicServiceHelper.isPlayerServiceOpen()) {
                MLog.warn(TAG, "is not bind playerService");
            }
        } else {
            MLog.warn(TAG, "isNeedStartMediaProcess is false");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.warn(TAG, "onDestroy");
        if (audioFocusListener != null) {
            // Uses the static appContext, which still refers to this service.
            audioFocusListener.unregister(getAppContext());
        }
        if (headSetPlugListener != null) {
            headSetPlugListener.unregister();
        }
        // Releases the player service binding with the same context, whether or not the listeners
        // were created.
        QQMusicServiceHelper.unbindFromService(getAppContext());
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        MLog.warn(TAG, "onTaskRemoved");
    }

}
