/*
 * Hands every instance the same looper, from one HandlerThread started when the class loads. quit
 * does nothing, so that shared thread keeps running.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.os.HandlerThread;
import android.os.Looper;

public class ReuseLooper implements OnlinePlayerLooper {

    public static final String TAG = "ReuseLooper";
    public static HandlerThread thread;
    public static Looper looper;

    static {
        thread = new HandlerThread(TAG);
        thread.start();
        looper = thread.getLooper();
    }

    @Override
    public Looper getLooper() {
        return looper;
    }

    @Override
    public void quit() {
    }
}
