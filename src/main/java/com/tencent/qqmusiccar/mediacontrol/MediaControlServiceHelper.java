/*
 * Binds the app to QQMusicMediaControlService and, once connected, gives that service a callback
 * that forwards playback queries and commands to the player service interface from
 * QQPlayerServiceNew. All state is static. isBinding blocks overlapping bind attempts and is
 * cleared by a delayed background task, mediaService holds the connected binder, and
 * serviceEnabled gates readiness. bindToService records each context's connection in connectionMap
 * so that unbind can release it, and the service is stopped once that map is empty.
 * isMediaServiceOpen rebinds lazily through appContext, so it returns false until setContext has
 * supplied a context.
 */
package com.tencent.qqmusiccar.mediacontrol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.IMediaControlService;
import com.tencent.qqmusicplayerprocess.service.IPlayerProcessInterface;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicsdk.protocol.PlayStateHelper;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;

import java.util.HashMap;

@SuppressWarnings("unused")
public class MediaControlServiceHelper {
    public static final String TAG = "MediaControlServiceHelper";
    /**
     * Set true when a bind attempt starts and cleared only by the timeout task or a failed bind,
     * not by onServiceConnected, so a second bind inside the window just returns true.
     */
    public static boolean isBinding = false;
    /**
     * Delay in milliseconds before the pending-bind flag is reset. For example, a bind started at
     * t=0 allows a new attempt from t=5000 on.
     */
    public static final int BIND_TIMEOUT_MS = 5_000;
    public static Context appContext;
    public static IMediaControlService mediaService;
    /**
     * Set true by bindToService and setContext and false by unbind. While it is false,
     * isServiceReady and isMediaServiceOpen report false even if mediaService is still set.
     */
    public static boolean serviceEnabled = true;

    // Map to keep track of the service connection, context maps to service connection
    public static final HashMap<Context, ServiceConnection> connectionMap = new HashMap<>();

    /**
     * Returns the value just stored so callers can use it inline.
     */
    public static boolean setBinding(boolean bind) {
        isBinding = bind;
        return isBinding;
    }

    /**
     * 启动 mediacontrol 服务
     *
     * @param appContext 上下文
     */
    public static boolean bind(Context appContext) {
        // Uses the shared serviceConnection, so a successful connection also registers
        // playerProcessInterface with the service.
        return bindToService(appContext, serviceConnection);
    }

    /**
     * Synchronized so two threads cannot both pass the isBinding check. Returns true without
     * binding when a bind is pending or context is null; otherwise it returns the result of
     * Context.bindService.
     */
    public static synchronized boolean bindToService(Context context, ServiceConnection callback) {
        if (isBinding || context == null) {
            MLog.warn(TAG, "bindToService isBinding:" + isBinding);
            return true;
        }
        serviceEnabled = true;
        setBinding(true);
        // 超过这个时间, flag 设置为 false
        PlayerScope.postDelayedBackground(new Runnable() {
            @Override
            public void run() {
                // Runs on a background thread via PlayerScope after the timeout, whether or not
                // the bind succeeded, and reopens the guard for a later attempt.
                setBinding(false);
            }
        }, BIND_TIMEOUT_MS);

        try {
            if (callback != null) {
                // Stored before bindService so unbind can look up the connection by the same
                // context key. A null callback is not recorded, so a later unbind for that context
                // logs an unknown context and returns.
                connectionMap.put(context, callback);
            }
            MLog.info(TAG, "bind Service");
            return context.bindService(new Intent(context, QQMusicMediaControlService.class), callback, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccar/mediacontrol/MediaControlServiceHelper",
                    "bindToService");
            MLog.exception(TAG, e);
        }
        // Reached only when bindService threw, so the flag is cleared at once instead of after the
        // timeout.
        setBinding(false);
        return false;
    }

    /**
     * Shared connection used by bind and isMediaServiceOpen. The binder is cast directly to
     * IMediaControlService, which holds when it is the service's own IMediaControlServiceBinder
     * object returned from onBind.
     */
    public static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MLog.info(TAG, "onServiceConnected");
            mediaService = (IMediaControlService) service;
            // Registers the callback as soon as the binder arrives, so the service's focus and
            // media button code can reach the player.
            registerPlayerProcessForMedia();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            MLog.info(TAG, "onServiceDisconnected");
            // Only the binder reference is dropped. The entry in connectionMap stays, so unbind
            // can still release the connection.
            mediaService = null;
        }
    };

    public static boolean isServiceReady() {
        // Both conditions matter, because after unbind of one of several contexts mediaService
        // stays set while serviceEnabled is already false.
        return serviceEnabled && mediaService != null;
    }

    /**
     * Returns true only with a context, an enabled service and a connected binder. When the binder
     * is missing it starts a bind through appContext and returns false, and a later call returns
     * true once onServiceConnected has run.
     */
    public static boolean isMediaServiceOpen() {
        if (appContext == null) {
            return false;
        }
        if (serviceEnabled) {
            if (mediaService != null) {
                return true;
            }

            MLog.info(TAG, "isMediaButtonServiceOpen sMediaService == null");
            bindToService(appContext, serviceConnection);
            return false;
        }

        return false;
    }

    /**
     * Called from QQMusicMediaControlService.onCreate with the service itself, which also
     * re-enables the helper after an earlier unbind.
     */
    public static void setContext(Context context) {
        appContext = context;
        serviceEnabled = true;
    }

    public static void registerPlayerProcessForMedia() {
        try {
            // Does nothing when the service is not ready. Exceptions from the call are logged and
            // swallowed.
            if (isServiceReady()) {
                mediaService.registerCallback(playerProcessInterface);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccar/mediacontrol/MediaControlServiceHelper",
                    "registerPlayerProcessForMedia");
            MLog.exception(TAG, e);
        }
    }

    /**
     * Disconnect from the service
     *
     * @param context The {@link Context} to use
     */
    public static void unbind(Context context) {
        if (context == null) {
            return;
        }
        try {
            // Disabled before the lookup, so even an unknown context makes isServiceReady false.
            serviceEnabled = false;

            // Check for existing connection
            ServiceConnection callback = connectionMap.remove(context);
            if (callback == null) {
                MLog.warn(TAG, "Trying to unbind for unknown Context");
                return;
            }

            context.unbindService(callback);
            // The binder is dropped and the service stopped only after the last recorded context
            // unbinds. With two contexts bound, the first unbind just releases its own connection.
            if (connectionMap.isEmpty()) {
                mediaService = null;
                context.stopService(new Intent(context, QQMusicMediaControlService.class));
                MLog.info(TAG, "unbind QQMusicControlService");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccar/mediacontrol/MediaControlServiceHelper",
                    "unbindFromService");
            MethodCallLogger.logException(e, "com/tencent/qqmusiccar/mediacontrol/MediaControlServiceHelper",
                    "unbindFromService");
            MLog.exception(TAG, e);
        }
    }

    /**
     * Removes the callback from the service, after which its getPlayerProcessForMedia throws. It
     * is skipped when the service is not ready, for example after unbind turned serviceEnabled
     * off.
     */
    public static void clear() {
        try {
            if (isServiceReady()) {
                mediaService.unregisterCallback(playerProcessInterface);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccar/mediacontrol/MediaControlServiceHelper",
                    "unregisterPlayerProcessForMedia");
            MLog.exception(TAG, e);
        }
    }

    /**
     * Callback handed to the service. Each method fetches
     * QQPlayerServiceNew.getPlayerServiceInterface() on every call and returns 0 or does nothing
     * while it is null, so the callback is usable before the player service is up.
     */
    public static final IPlayerProcessInterface playerProcessInterface = new IPlayerProcessInterface() {

        @Override
        public void setDucking(boolean enabled, int reason) {
            if (QQPlayerServiceNew.getPlayerServiceInterface() != null) {
                QQPlayerServiceNew.getPlayerServiceInterface().setDucking(enabled, reason);
            }
        }

        @Override
        public int getPlayState() {
            if (QQPlayerServiceNew.getPlayerServiceInterface() != null) {
                return QQPlayerServiceNew.getPlayerServiceInterface().getPlayState();
            } else {
                return 0;
            }
        }

        @Override
        public boolean isPrepared() {
            // Reports the UI playing state. The focus and media button listeners use it to decide
            // whether playback is running.
            return PlayStateHelper.isPlayingForUI();
        }

        @Override
        public boolean isEnded() {
            // Reports the UI paused state from PlayStateHelper.
            return PlayStateHelper.isPausedForUI();
        }

        @Override
        public void setLooping(boolean looping) {
            if (QQPlayerServiceNew.getPlayerServiceInterface() != null) {
                // Resumes playback through resume(looping, 0). The focus listener and the seek
                // callback call it with false to restart play.
                QQPlayerServiceNew.getPlayerServiceInterface().resume(looping, 0);
            }
        }

        @Override
        public int getBufferState() {
            if (QQPlayerServiceNew.getPlayerServiceInterface() != null) {
                return QQPlayerServiceNew.getPlayerServiceInterface().getBufferState();
            }
            return 0;
        }

        @Override
        public long getDuration() {
            if (QQPlayerServiceNew.getPlayerServiceInterface() != null) {
                return QQPlayerServiceNew.getPlayerServiceInterface().getDuration();
            }
            return 0;
        }

        @Override
        public long getBufferedPosition() {
            if (QQPlayerServiceNew.getPlayerServiceInterface() != null) {
                return QQPlayerServiceNew.getPlayerServiceInterface().getBufferedPosition();
            }
            return 0;
        }

        @Override
        public void setVolume(float speed) {
            if (QQPlayerServiceNew.getPlayerServiceInterface() != null) {
                QQPlayerServiceNew.getPlayerServiceInterface().setVolume(speed);
            }
        }

        @Override
        public int getCurPlayPos() {
            if (QQPlayerServiceNew.getPlayerServiceInterface() != null) {
                return QQPlayerServiceNew.getPlayerServiceInterface().getCurPlayPos();
            }
            return 0;
        }

        @Override
        public void seekTo(long msec, int event) {
            if (QQPlayerServiceNew.getPlayerServiceInterface() != null) {
                // Forwards the seek with the middle flag false and passes event through unchanged.
                QQPlayerServiceNew.getPlayerServiceInterface().seekWithFlags(msec, false, event);
            }
        }
    };
}
