/*
 * Drives frames on one thread per run through six states. A frameCount above zero makes it
 * PREPARED; otherwise it is IDLE, and start does nothing. start runs a loop from PREPARED or
 * PAUSED, continuing at the next unclaimed frame. pause and stop only change the state, and the
 * loop notices at its next claim. frameListener gets onStart on each start, and onStop when a run
 * finishes or is stopped, but not on pause.
 */
package com.tencent.qqmusic.openapisdk.playerui.fxeffect.frameplayer.scheduler;

/**
 * Spreads frameCount frames evenly over durationMs on its own thread: each frame index goes to
 * the update listener once, in order. A callback that blocks delays the frames after it.
 */
public class Scheduler {
    private static final int IDLE = 0;
    private static final int PREPARED = 1;
    private static final int RUNNING = 2;
    private static final int PAUSED = 3;
    private static final int STOPPED = 4;
    private static final int FINISHED = 5;

    private final long frameIntervalMs;
    private final int frameCount;
    private final OnFrameUpdateListener updateListener;
    private final OnSimpleFrameListener frameListener;
    private volatile int state;
    private volatile long currentFrame;
    private long nextFrame;
    private Thread thread;

    public Scheduler(long durationMs, int frameCount, OnFrameUpdateListener updateListener, OnSimpleFrameListener frameListener) {
        this.frameCount = frameCount;
        // Whole milliseconds per frame, at least 1: 1000 ms over 30 frames gives 33 ms and 10 ms
        // over 30 frames gives 1 ms, so a run's length only approximates durationMs.
        this.frameIntervalMs = frameCount > 0 ? Math.max(1, durationMs / frameCount) : 0;
        this.updateListener = updateListener;
        this.frameListener = frameListener;
        this.state = frameCount > 0 ? PREPARED : IDLE;
    }

    public synchronized void start() {
        if (state != PREPARED && state != PAUSED) return;
        state = RUNNING;
        thread = new Thread(this::loop, "FrameScheduler");
        thread.start();
        if (frameListener != null) frameListener.onStart();
    }

    public synchronized void pause() {
        if (state == RUNNING) state = PAUSED;
    }

    public synchronized void stop() {
        if (state == STOPPED || state == FINISHED) return;
        // A running loop reports onStop itself when it exits, so thread is kept for its identity
        // check. Otherwise no loop will report the stop, so onStop is called here.
        boolean wasLooping = state == RUNNING;
        state = STOPPED;
        if (thread != null) thread.interrupt();
        if (!wasLooping) thread = null;
        if (!wasLooping && frameListener != null) frameListener.onStop();
    }

    private synchronized long claimFrame() {
        // The thread check ends an older loop left over from a pause and restart, so only the
        // newest thread claims frames.
        if (state != RUNNING || thread != Thread.currentThread() || nextFrame >= frameCount) return -1;
        currentFrame = nextFrame;
        return nextFrame++;
    }

    private void loop() {
        // next advances from the loop's start in whole intervals rather than from each wake-up.
        // After a slow callback the following frames wait less or not at all, instead of drifting
        // later.
        long next = System.currentTimeMillis();
        for (long frame; (frame = claimFrame()) >= 0; ) {
            if (updateListener != null) updateListener.onFrameUpdate(frame);
            next += frameIntervalMs;
            long wait = next - System.currentTimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        synchronized (this) {
            // A superseded loop or a paused one ends silently. A run that claimed every frame
            // becomes FINISHED, while a stopped run stays STOPPED; both report onStop.
            if (thread != Thread.currentThread() || state == PAUSED) return;
            if (state == RUNNING) state = FINISHED;
        }
        if (frameListener != null) frameListener.onStop();
    }

    public long getCurrentFrame() {
        return currentFrame;
    }

    public boolean isIdle() {
        return state == IDLE;
    }

    public boolean isPrepared() {
        return state == PREPARED;
    }

    public boolean isReady() {
        return state == PREPARED || state == PAUSED;
    }

    public boolean isRunning() {
        return state == RUNNING;
    }

    public boolean isPaused() {
        return state == PAUSED;
    }

    public boolean isStopped() {
        return state == STOPPED;
    }

    public boolean isFinished() {
        return state == FINISHED;
    }
}
