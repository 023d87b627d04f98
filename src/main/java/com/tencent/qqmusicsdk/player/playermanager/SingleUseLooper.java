/*
 * Gives each instance its own started HandlerThread and looper, which quit shuts down, unlike the
 * shared thread in ReuseLooper.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

public class SingleUseLooper implements OnlinePlayerLooper {

    public static final String TAG = "SingleUseLooper";
    public HandlerThread thread = null;
    public Looper looper = null;

    public SingleUseLooper() {
        thread = new HandlerThread(TAG);
        thread.start();
        // HandlerThread.getLooper blocks until the started thread has prepared its looper, so the
        // field is set by the time the constructor returns.
        looper = thread.getLooper();
    }

    @Override
    public void quit() {
        try {
            // quitSafely lets messages that are already due run before the loop ends; any
            // throwable is logged and not passed to the caller.
            thread.quitSafely();
        } catch (Throwable e) {
            MethodCallLogger.logException(e,"com/tencent/qqmusicsdk/player/playermanager/SingleUseLooper","quit");
            SDKLog.logThrowable(TAG, e);
        }
    }

    @Override
    public Looper getLooper() {
        return looper;
    }
}
