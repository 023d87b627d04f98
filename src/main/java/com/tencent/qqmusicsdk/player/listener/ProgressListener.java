/*
 * Polls the player service for playback progress on the main thread and passes it to every
 * registered ProgressInterface and to the media-button listener. A TimerHandler on the main looper
 * re-posts itself every frequencyTime milliseconds while the engine is playing. Play-state
 * callbacks start the timer on entering playback and force a single refresh on pause or stop. The
 * listener list, the message sequence and each refresh are guarded by one lock object. A sequence
 * number used as the message what lets a restart or stop invalidate timer messages that are
 * already queued.
 */
package com.tencent.qqmusicsdk.player.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.IQQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.service.ProgressInterface;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.util.MMKVSP;
import com.tencent.qqmusicsdk.protocol.PlayStateHelper;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 定时从service读取播放进度，并回调给注册的进度监听
 */
public class ProgressListener {

    public static final String TAG = "ProgressHelper";
    public static Context appContext;
    public static ProgressListener instance;
    public static final String CONFIG_NAME = "PROGRESS_LISTENER_CONFIG";
    public static final String KEY_FREQUENCY_TIME = "PROGRESS_FREQUENCY_TIME";
    /**
     * Used when nothing is stored yet or when the stored value is below MIN_FREQUENCY_TIME.
     */
    public static final long DEFAULT_FREQUENCY_TIME = 1000;// 上报默认频率
    public SharedPreferences preferences;
    public static final long MIN_FREQUENCY_TIME = 500;// 上报频率最小为500ms
    public ArrayList<ProgressInterface> progressInterfaces = new ArrayList<>();
    public long frequencyTime = DEFAULT_FREQUENCY_TIME;// 上报通知时间
    public final Object lock = new Object();
    public TimerHandler timerHandler;
    /**
     * Current timer token; only a message whose what equals this value triggers a refresh.
     */
    public int messageSequence = 0;

    public static synchronized ProgressListener getInstance() {
        if (instance == null) {
            instance = new ProgressListener();
        }
        return instance;
    }

    /**
     * Clearing instance makes the next getInstance build a fresh object. The constructor also
     * calls this, resetting appContext to the service helper's context. getInstance assigns the
     * new object only after the constructor finishes, so that reset does not lose it.
     */
    public static void init(Context context) {
        appContext = context;
        instance = null;
    }

    public ProgressListener() {
        init(QQMusicServiceHelper.getAppContext());
        timerHandler = new TimerHandler(Looper.getMainLooper());
        // A persisted value below 500 ms, for example 200, falls back to 1000 ms rather than being
        // raised to the minimum.
        frequencyTime = MMKVSP.INSTANCE.getLong(KEY_FREQUENCY_TIME, DEFAULT_FREQUENCY_TIME);
        if (frequencyTime < MIN_FREQUENCY_TIME) {
            frequencyTime = DEFAULT_FREQUENCY_TIME;
        }
    }

    /**
     * Starts the timer only on entering state value 1 from any other state; unlike
     * playStateChangedForProgress, it never forces a refresh.
     */
    public void onPlayStateChanged(int oldState, int newState) {
        // 告诉UI进度
        if (oldState != 1 && newState == 1) {
            startProgressEventHandler();
        }

    }

    public void playStateChangedForProgress(final int oldState, final int newState) {
        SDKLog.info(TAG, "playStateChangedForProgress oldState = " + oldState + ", newState = " + newState);
        boolean wasPlaying = PlayStateHelper.isPlayingForEngine(oldState);
        boolean isPlaying = PlayStateHelper.isPlayingForEngine(newState);
        if (!wasPlaying && isPlaying) {
            startProgressEventHandler();
        }

        // One refresh on pause or stop lets listeners see the final position, because the timer
        // stops re-posting once the engine is not playing.
        boolean isStopped = PlayStateHelper.isStopedForUI(newState);
        if (isStopped || PlayStateHelper.isPausedForUI(newState))// 停止或者暂停时 回调一次
        {
            reflushProgressSynchronized();
        }
    }

    public void reflushProgressSynchronized() {
        synchronized (lock) {
            reflushProgress();
        }
    }

    /**
     * 从service刷下progress，并回调给UI
     */
    private void reflushProgress() {
        // Callers must already hold lock, since the list is iterated here without further locking.
        // Each listener call has its own try, so one failing listener does not stop the others.
        try {
            IQQPlayerServiceNew playerService = QQPlayerServiceNew.getPlayerServiceInterface();
            if (progressInterfaces == null || playerService == null) {
                SDKLog.error(TAG, "reflushProgress(), mProgressInterfaces or service is null!");
                return;
            }

            ProgressInterface deadInterface = null;
            if (progressInterfaces.isEmpty()) {
                SDKLog.error(TAG, "reflushProgress(), mProgressInterface is empty");
            } else {
                Iterator<ProgressInterface> iterator = progressInterfaces.iterator();
                while (iterator.hasNext()) {
                    ProgressInterface progressInterface = iterator.next();
                    try {
                        if (progressInterface != null) {
                            // The four values are read from the service again for each listener.
                            progressInterface.progressChanged(playerService.getRemainingTime(),
                                    playerService.getDuration(), playerService.getBufferLength(),
                                    playerService.getTotalLength());
                        } else {
                            SDKLog.error(TAG, "reflushProgress(), binder is dead: " + progressInterface);
                        }
                    } catch (Exception e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/ProgressListener", "reflushProgress");
                        SDKLog.error(TAG, "[reflushProgress] " + e.toString());
                        // The failing listener is remembered and removed after the loop, because
                        // removing it during iteration would break the iterator. Only the last
                        // such listener of a pass is kept.
                        if (e instanceof DeadObjectException) {
                            deadInterface = progressInterface;
                        }
                    }
                }

                // A null argument is ignored there, so a pass with no dead listener changes
                // nothing. The nested synchronized block re-enters lock on the same thread.
                removeProgressInterface(deadInterface);// 自动删除那个 DeadObject.
            }

            try {
                // This runs even when no progress listener is registered, keeping the media-button
                // listener's position in step with the service.
                BaseMediaListener mediaButtonListener = AudioFocusListener.getInstance(appContext).mMediaButtonListener;
                if (mediaButtonListener != null) {
                    mediaButtonListener.seekTo(playerService.getRemainingTime());
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/ProgressListener", "reflushProgress");
                MLog.error(TAG, "onProgressChange err", e);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/ProgressListener", "reflushProgress");
            SDKLog.error(TAG, "reflushProgress() error: " + e);
        }
    }

    /**
     * 移除一个进度的Interface
     */
    public void removeProgressInterface(ProgressInterface progressinterface) {
        synchronized (lock) {
            if (progressinterface != null && progressInterfaces != null) {
                if (progressInterfaces.contains(progressinterface)) {
                    progressInterfaces.remove(progressinterface);
                }
            }
        }
    }

    /*
     * 更新进度的频率 客户端可以自定义，需要不小于min_frequency_time才生效
     */
    public void setProgressFrequencyTime(long frequencyTime) {
        // Values below 500 ms are rejected with a warning and the old value stays. For example,
        // 2000 is stored and takes effect at the next re-post, because handleMessage reads
        // frequencyTime each time.
        if (frequencyTime >= MIN_FREQUENCY_TIME) {
            this.frequencyTime = frequencyTime;
            MMKVSP.INSTANCE.putLong(KEY_FREQUENCY_TIME, frequencyTime);
        } else {
            MLog.warn(TAG, "[setProgressFrequencyTime] min_frequency_time = " + MIN_FREQUENCY_TIME);
        }
    }

    public void addProgressInterface(ProgressInterface progressInterface) {
        synchronized (lock) {
            if (progressInterface == null || progressInterfaces == null) {
                SDKLog.error(TAG, "[setProgressInterface] progressInterface==null?" + (progressInterface == null));
            } else {
                // Duplicate registrations are ignored. A new listener gets one immediate refresh,
                // which re-enters lock on the same thread.
                if (!progressInterfaces.contains(progressInterface)) {
                    progressInterfaces.add(progressInterface);
                    reflushProgressSynchronized();// 直接回调一次！
                }

            }
        }
    }

    /**
     * 开启一个进度的定时器
     */
    public void startProgressEventHandler() {
        synchronized (lock) {
            SDKLog.debug(TAG, "startProgressEventHandler()");
            // Removing pending messages for the old token and moving to a new one keeps a single
            // timer chain running. For example, with token 3 pending, a call removes 3, switches
            // to 4 and posts 4 after 500 ms.
            timerHandler.removeMessages(messageSequence);
            messageSequence++;
            timerHandler.sendEmptyMessageDelayed(messageSequence, 500);
        }
    }

    /**
     * 停止进度的定时器
     */
    public void stopProgressEventHandler() {
        synchronized (lock) {
            // Bumping the token also disarms a message already taken off the queue; handleMessage
            // drops it because its what no longer matches.
            timerHandler.removeMessages(messageSequence);
            messageSequence++;
        }
    }

    public class TimerHandler extends Handler {

        public TimerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            synchronized (lock) {
                if (messageSequence != msg.what) {
                    return;
                }
                reflushProgress();
                // The chain continues only while the service is open and the engine reports
                // playing; otherwise it ends until startProgressEventHandler is called again.
                if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                    try {
                        if (PlayStateHelper.isPlayingForEngine()) {
                            // Re-posting with the same token lets a later start or stop still
                            // invalidate this message.
                            sendEmptyMessageDelayed(msg.what, frequencyTime);
                        } else {
                            SDKLog.debug(TAG, "[handleMessage], not playing, do not send msg.");
                        }
                    } catch (Exception e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/ProgressListener$TimerHandler", "handleMessage");
                        SDKLog.error(TAG, "[handleMessage] " + e.toString());
                    }
                }
            }
        }
    }
}
