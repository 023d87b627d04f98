// The framework's main (UI) thread and a handler that posts to it.
package com.tencent.blackkey.common.frameworks.threading;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {
    private static Handler handler;

    private MainThread() {}

    public static Thread thread() {
        return Looper.getMainLooper().getThread();
    }

    public static synchronized Handler handler() {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        return handler;
    }
}
