/*
 * Abstracts a player looper that callers can read and shut down.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.os.Looper;

/**
 * 播放器的looper定义.
 */
public interface OnlinePlayerLooper {
    Looper getLooper();
    void quit();
}
