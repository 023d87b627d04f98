/*
 * Holds a static Context and a shared ThreadPool constant. getContext returns null until the field
 * is set, and the field is written only by the private setContext.
 */
package com.tencent.qqmusic.module.common;

import android.content.Context;

import com.tencent.qqmusic.module.common.thread.ThreadPool;

public final class CommonModule {

    private static Context context = null;

    public static Context getContext() {
        return context;
    }

    private static void setContext(Context context) {
        CommonModule.context = context;
    }

    public static final ThreadPool THREAD_POOL = new ThreadPool("common-module", 1);

}
