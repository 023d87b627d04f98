/*
 * Polls the player service for audio spectrum features on a dedicated handler thread and hands
 * them to weakly held visualizer strategies. Registering a listener starts the worker if it is not
 * running and asks the service to turn its analyzer on. Unregistering the last listener, or
 * finding that every weak reference was cleared, stops the worker, and the analyzer is then asked
 * to turn off. Each poll message fetches a feature, converts it into fresh arrays and delivers it
 * to every live listener. It then schedules the next poll after updateInterval ms and two reset
 * ticks about 33 ms apart. The listener list is guarded by lock, and frameCount is only touched
 * from the handler.
 */
package com.tencent.qqmusic.openapisdk.soundfix;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.openapisdk.core.player.visualizer.AudioFeature;
import com.tencent.qqmusic.openapisdk.core.player.visualizer.AudioFeatureKt;
import com.tencent.qqmusic.openapisdk.core.player.visualizer.VisualizerStrategy;
import com.tencent.qqmusic.qplayer.baselib.util.AppScope;
import com.tencent.qqmusic.supersound.SSAudioFeature;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioFeatureManager {
    public static final String TAG = "AudioFeatureManager";
    public static final int msgPeak = 1;
    public static final int msgTick = 2;
    public static final int peakIntervalMs = 10000;
    public static final int pollCount = 10;
    public static final int targetFps = 30;
    public static AudioFeatureManager instance = null;
    /**
     * Guards listeners; the background task in updateAnalyzerState also takes it, briefly, to read
     * whether the list is empty.
     */
    public final Object lock = new Object();
    /**
     * Entries are weak references; those whose strategy was collected are pruned by
     * dispatchFeature and notifyTick.
     */
    public List<WeakReference<VisualizerStrategy>> listeners = new ArrayList<>(0);
    /**
     * Set true on each registration and false only when unregisterListener empties the list;
     * isRegistered reports it.
     */
    public AtomicBoolean active = new AtomicBoolean(false);
    public InnerHandler handler;
    /**
     * Time of the last throttled log in peakAudioFeature; zero makes the next poll log at once.
     */
    public long lastPeakTime = 0;
    public int frameCount = 0;
    public int state = 0;
    public HandlerThread thread;
    /**
     * Delay in ms between polls, replaced by getInterval of each newly registered strategy.
     */
    public int updateInterval = 100;

    /**
     * Lazily creates the one shared manager under the class lock.
     */
    @NonNull
    public static synchronized AudioFeatureManager getInstance() {
        AudioFeatureManager audioFeatureManager;
        synchronized (AudioFeatureManager.class) {
            if (instance == null) {
                instance = new AudioFeatureManager();
            }
            audioFeatureManager = instance;
        }
        return audioFeatureManager;
    }

    /**
     * The listener is added before updateAnalyzerState is queued, so the background check sees a
     * non-empty list and turns the analyzer on. The worker is only started when thread or handler
     * is missing, and the poll interval becomes this listener's, replacing any earlier value.
     */
    public void registerListener(WeakReference<VisualizerStrategy> strategyRef) {
        MLog.info("AudioFeatureManager", "Register");
        synchronized (lock) {
            this.listeners.add(strategyRef);
            updateAnalyzerState();
            VisualizerStrategy weakRef = strategyRef.get();
            weakRef.onStart();
            if (!isWorkerReady()) {
                startWorker();
            }
            this.active.set(true);
            this.updateInterval = weakRef.getInterval();
        }
    }

    /**
     * Matches by identity and removes only the first entry referring to strategy, calling its
     * onStop first. If the list is empty on entry nothing happens; if it becomes empty, the worker
     * stops and active is cleared.
     */
    public void unregisterListener(@NonNull VisualizerStrategy strategy) {
        MLog.info("AudioFeatureManager", "UnRegister");
        synchronized (lock) {
            if (!this.listeners.isEmpty()) {
                Iterator<WeakReference<VisualizerStrategy>> iterator = this.listeners.iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        VisualizerStrategy visualizerStrategy = iterator.next().get();
                        if (strategy == visualizerStrategy) {
                            visualizerStrategy.onStop();
                            iterator.remove();
                            break;
                        }
                    } else {
                        break;
                    }
                }
                updateAnalyzerState();
                if (this.listeners.isEmpty()) {
                    stopWorker();
                    this.active.set(false);
                }
            }
        }
    }

    /**
     * The thread and handler are created once. Clearing pending poll messages before posting one
     * with zero delay keeps a single poll chain when this runs again.
     */
    public final void startWorker() {
        this.lastPeakTime = 0;
        if (this.thread == null) {
            HandlerThread handlerThread = new HandlerThread(TAG);
            this.thread = handlerThread;
            handlerThread.start();
            this.handler = new InnerHandler(this.thread.getLooper());
        }
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessageDelayed(1, 0L);
    }

    public final boolean isWorkerReady() {
        return (this.thread == null || this.handler == null) ? false : true;
    }

    public boolean isRegistered() {
        return this.active.get();
    }

    /**
     * quitSafely still delivers messages already due, but clearing handler here makes
     * handleMessage drop them through isWorkerReady; a null thread makes this a no-op.
     */
    public final void stopWorker() {
        HandlerThread handlerThread = this.thread;
        if (handlerThread != null) {
            handlerThread.quitSafely();
            this.thread = null;
            this.handler = null;
            this.lastPeakTime = 0;
        }
    }

    /**
     * Copies the three spectrum arrays into new arrays so the returned AudioFeature never shares
     * array storage with the service object; null input yields null.
     */
    public final AudioFeature convertFeature(SSAudioFeature audioFeature) {
        if (audioFeature == null) {
            return null;
        }
        int freqCount = audioFeature.spectrumFreqs.length;
        int leftCount = audioFeature.leftSpectrumValues.length;
        int rightCount = audioFeature.rightSpectrumValue.length;
        float[] freqs = new float[freqCount];
        float[] leftValues = new float[leftCount];
        float[] rightValues = new float[rightCount];
        System.arraycopy(audioFeature.spectrumFreqs, 0, freqs, 0, freqCount);
        System.arraycopy(audioFeature.leftSpectrumValues, 0, leftValues, 0, leftCount);
        System.arraycopy(audioFeature.rightSpectrumValue, 0, rightValues, 0, rightCount);
        return new AudioFeature(audioFeature.time, audioFeature.sampleRate, audioFeature.spectrumBands, freqs, leftValues, rightValues, audioFeature.leftLoundess, audioFeature.rightLoudness);
    }

    /**
     * Turns the player-side audio feature analyzer on while listeners exist and off when none remain.
     */
    public final void updateAnalyzerState() {
        // Runs later on a background thread, so it sees the list as it is then. A command goes out
        // only when the service's enabled flag disagrees with whether listeners exist, e.g.
        // enabled true with an empty list sends false. Service errors are logged and swallowed.
        AppScope.doOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean enabled = QQMusicServiceHelper.playerService.getExtras("sfx.module.supersound.AudioFeatureAnalyze", 0).getBoolean("KEY_ENABLE_STATE", false);
                    boolean empty = false;
                    synchronized (AudioFeatureManager.this.lock) {
                        empty = AudioFeatureManager.this.listeners.isEmpty();
                    }
                    boolean hasListeners = !empty;
                    MLog.info(AudioFeatureManager.TAG, "isAudioFeatureAnalyzerEnabled " + enabled + " hasListeners " + hasListeners);
                    if (empty && enabled) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("KEY_ENABLE_STATE", false);
                        QQMusicServiceHelper.playerService.sendCommand("sfx.module.supersound.AudioFeatureAnalyze", 0, bundle);
                    } else if (!empty && !enabled) {
                        Bundle bundle2 = new Bundle();
                        bundle2.putBoolean("KEY_ENABLE_STATE", true);
                        QQMusicServiceHelper.playerService.sendCommand("sfx.module.supersound.AudioFeatureAnalyze", 0, bundle2);
                    }
                } catch (Throwable throwable) {
                    MLog.error(AudioFeatureManager.TAG, "updateAudioFeatureAnalyzerState: exception!!!", throwable);
                }
            }
        });
    }

    public final void peakAudioFeature() {
        SSAudioFeature ssAudioFeature;
        // Logs at most once per 10000 ms, the same value as peakIntervalMs; the first poll always
        // logs because lastPeakTime starts at zero.
        boolean shouldLog = System.currentTimeMillis() - this.lastPeakTime > 10000;
        Bundle bundle = null;
        if (shouldLog) {
            this.lastPeakTime = System.currentTimeMillis();
            MLog.info(TAG, "[peakAudioFeature] 1 mAudioFeatureListeners size=" + this.listeners.size());
        }
        // A failing call leaves bundle null, and the resulting null from convertFeature is still
        // passed to dispatchFeature.
        try {
            bundle = QQMusicServiceHelper.playerService.getExtras("sfx.module.supersound.AudioFeatureAnalyze", 1);
        } catch (Throwable throwable) {
            if (shouldLog) {
                MLog.i(TAG, "[peakAudioFeature] exception=" + throwable.getMessage());
            }
            MLog.error(TAG, "peakAudioFeature: exception!!!", throwable);
        }
        if (bundle != null) {
            ssAudioFeature = (SSAudioFeature) bundle.getSerializable("KEY_AUDIO_FEATURE");
            if (shouldLog) {
                MLog.info(TAG, "[peakAudioFeature] 2 mAudioFeatureListeners size=" + this.listeners.size() + ", audioFeature=" + ssAudioFeature);
            }
        } else {
            ssAudioFeature = null;
        }
        dispatchFeature(convertFeature(ssAudioFeature));
    }

    /**
     * Delivers to each live listener under lock and drops cleared references as it goes. If any
     * were dropped, the analyzer state is rechecked, and the worker stops when none remain.
     */
    public final void dispatchFeature(AudioFeature audioFeature) {
        synchronized (lock) {
            Iterator<WeakReference<VisualizerStrategy>> it = this.listeners.iterator();
            boolean removed = false;
            while (it.hasNext()) {
                VisualizerStrategy visualizerStrategy = it.next().get();
                if (visualizerStrategy != null) {
                    visualizerStrategy.onAudioFeature(AudioFeatureKt.copyFeature(audioFeature));
                } else {
                    it.remove();
                    removed = true;
                }
            }
            if (removed) {
                if (this.listeners.isEmpty()) {
                    stopWorker();
                }
                updateAnalyzerState();
            }
        }
    }

    /**
     * Same traversal and pruning as dispatchFeature, but calls onReset instead of delivering a
     * feature.
     */
    public final void notifyTick() {
        synchronized (lock) {
            Iterator<WeakReference<VisualizerStrategy>> it = this.listeners.iterator();
            boolean removed = false;
            while (it.hasNext()) {
                VisualizerStrategy visualizerStrategy = it.next().get();
                if (visualizerStrategy != null) {
                    visualizerStrategy.onReset();
                } else {
                    it.remove();
                    removed = true;
                }
            }
            if (removed) {
                if (this.listeners.isEmpty()) {
                    stopWorker();
                }
                updateAnalyzerState();
            }
        }
    }

    /**
     * Replaces both channel spectrum arrays with zero-filled arrays of the same lengths;
     * frequencies and other fields stay as they were.
     */
    public static void resetBuffers(AudioFeature feature) {
        int length = feature.getLeftSpectrumValues().length;
        int length2 = feature.getRightSpectrumValue().length;
        feature.setLeftSpectrumValues(new float[length]);
        feature.setRightSpectrumValue(new float[length2]);
    }

    /**
     * Message 1 fetches a new feature and reschedules itself; message 2 drives two follow-up ticks.
     */
    public class InnerHandler extends Handler {
        public InnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages still queued after stopWorker arrive with handler already cleared and are
            // ignored here.
            if (!AudioFeatureManager.this.isWorkerReady()) {
                return;
            }
            int what = msg.what;
            // Pending ticks and polls are removed first so only one chain exists. The next poll
            // comes after updateInterval and the first tick after 33 ms, about one frame at 30
            // fps.
            if (what == 1) {
                removeMessages(2);
                removeMessages(1);
                AudioFeatureManager.this.peakAudioFeature();
                AudioFeatureManager.this.frameCount = 0;
                sendEmptyMessageDelayed(1, AudioFeatureManager.this.updateInterval);
                sendEmptyMessageDelayed(2, 33L);
                return;
            }
            if (what == 2) {
                removeMessages(2);
                AudioFeatureManager.this.frameCount++;
                // With the default 100 ms interval, ticks land near 33 ms and 66 ms after a poll
                // and no third is scheduled. With 50 ms, the next poll's removeMessages(2) cancels
                // the second tick.
                if (AudioFeatureManager.this.frameCount == 1) {
                    AudioFeatureManager.this.notifyTick();
                    sendEmptyMessageDelayed(2, 33L);
                } else if (AudioFeatureManager.this.frameCount == 2) {
                    AudioFeatureManager.this.notifyTick();
                }
            }
        }
    }

    /**
     * Moves val away from average by (scale - 1) times their distance: val 5, average 3, scale 2
     * gives 2 * 1 + 5 = 7, and scale 1 returns val unchanged.
     */
    public static float applyScale(float val, float average, float scale) {
        return ((val - average) * (scale - 1.0f)) + val;
    }

    // Clamps db into [min, max] and maps it relative to max.
    public static float normalize(float db, int max, int min) {
        // With max 0 and min -60, db -30 maps to (-30 - 0) / 60 + 1 = 0.5; db at or below min
        // gives 0 and above max gives 1.
        if (db <= min) {
            db = min;
        } else if (db > max) {
            db = max;
        }
        return (db - max) / (max - min) + 1.0f;
    }
}
