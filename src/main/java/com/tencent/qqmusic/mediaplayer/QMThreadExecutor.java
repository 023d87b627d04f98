package com.tencent.qqmusic.mediaplayer;

/**
 * Runs a player's background work, reporting uncaught failures to the given handler.
 */
public interface QMThreadExecutor {
    void execute(Runnable runnable, Thread.UncaughtExceptionHandler handler);
}
