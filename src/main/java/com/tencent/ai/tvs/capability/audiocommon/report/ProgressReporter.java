/*
 * Drives progress reports from an ElapsedTimer on the main looper. schedule resets the state and
 * posts one tick, timed for whichever report is due first. Each tick runs the tasks that are due
 * and posts the next one. pause and resume only remove or re-post the tick, so the thresholds stay
 * in timer time.
 */
package com.tencent.ai.tvs.capability.audiocommon.report;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the delay task once when the played time of the timer reaches the delay, and the interval
 * task each time it passes another interval. A value of 0 or less turns that report off. Nothing
 * runs while paused; resume picks up where the timer stands.
 */
public final class ProgressReporter {
    private final Runnable delayTask;
    private final Runnable intervalTask;
    private final ElapsedTimer timer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long delay;
    private long interval;
    private long nextInterval;
    private boolean delayDone;
    private boolean scheduled;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = timer.getElapsedMillis();
            if (!delayDone && now >= delay) {
                delayDone = true;
                delayTask.run();
            }
            if (interval > 0 && now >= nextInterval) {
                // Rounds up to the next multiple after now, so a late tick skips the steps it
                // missed: with interval 1000 and now at 2350 this gives 3000, and the task runs
                // once.
                nextInterval = (now / interval + 1) * interval;
                intervalTask.run();
            }
            postNext();
        }
    };

    public ProgressReporter(Runnable delayTask, Runnable intervalTask, ElapsedTimer timer) {
        this.delayTask = delayTask;
        this.intervalTask = intervalTask;
        this.timer = timer;
    }

    public synchronized void schedule(long delayMillis, long intervalMillis) {
        cancel();
        delay = delayMillis;
        interval = intervalMillis;
        // A delay of 0 or less counts as already done, so the delay task never runs.
        delayDone = delayMillis <= 0;
        nextInterval = intervalMillis;
        scheduled = delayMillis > 0 || intervalMillis > 0;
        resume();
    }

    public synchronized boolean isScheduled() {
        return scheduled;
    }

    public synchronized void resume() {
        handler.removeCallbacks(tick);
        if (scheduled) {
            postNext();
        }
    }

    public synchronized void pause() {
        handler.removeCallbacks(tick);
    }

    public synchronized void cancel() {
        handler.removeCallbacks(tick);
        scheduled = false;
    }

    private void postNext() {
        // Long.MAX_VALUE marks no pending threshold. With the delay done and intervals off,
        // nothing is posted and the ticks stop.
        long next = delayDone ? Long.MAX_VALUE : delay;
        if (interval > 0) {
            next = Math.min(next, nextInterval);
        }
        if (next != Long.MAX_VALUE) {
            handler.postDelayed(tick, Math.max(0L, next - timer.getElapsedMillis()));
        }
    }
}
