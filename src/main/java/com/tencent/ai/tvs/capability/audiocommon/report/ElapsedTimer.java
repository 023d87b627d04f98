/*
 * Measures playback position in milliseconds from System.nanoTime, keeping accumulated time across
 * pause and resume. setPosition seeds the position and an optional cap and leaves the timer
 * stopped, so resume must follow for counting to start.
 */
package com.tencent.ai.tvs.capability.audiocommon.report;

import java.util.concurrent.TimeUnit;

public final class ElapsedTimer {
    private long startNanos;
    private long accumulatedMillis;
    private boolean running = false;
    private long limitMillis;

    private void resetTimer(long timeMillis) {
        setPosition(0, -1);
    }

    private long measureRunningMillis() {
        final long elapsedNanos = System.nanoTime() - startNanos;
        return TimeUnit.MILLISECONDS.convert(elapsedNanos, TimeUnit.NANOSECONDS);
    }

    public final synchronized void resume() {
        // Resuming while already running keeps the existing start point, so repeated calls do not
        // lose time.
        if (!running) {
            startNanos = System.nanoTime();
        }
        running = true;
    }

    public final synchronized void setPosition(long positionMillis, long limitMillis) {
        this.accumulatedMillis = positionMillis;
        this.running = false;
        this.startNanos = System.nanoTime();
        this.limitMillis = limitMillis;
    }

    public final synchronized void pause() {
        if (running) {
            // Folds the running span into the total so that a later resume starts a fresh span.
            accumulatedMillis += measureRunningMillis();
            running = false;
        }
    }

    public final synchronized long getElapsedMillis() {
        final long elapsed = accumulatedMillis + (running ? measureRunningMillis() : 0L);
        // A limit of zero or less means no cap; e.g. setPosition(5000, 8000), resume, then 4000 ms
        // later gives 9000, capped to 8000.
        return limitMillis > 0 ? Math.min(limitMillis, elapsed) : elapsed;
    }

    public final void reset() {
        setPosition(0, -1);
    }
}
