package com.tencent.qqmusic.innovation.common.util;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the utility classes. Until setContext is called (and after
 * clear) the running process's Application is used.
 */
public final class UtilContext {
    private static volatile Context sContext;

    private UtilContext() {
    }

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        Context c = sContext;
        return c != null ? c : ActivityThread.currentApplication();
    }

    public static Context e() {
        return getContext();
    }

    public static Application getApp() {
        Context c = getContext();
        return c instanceof Application ? (Application) c : c == null ? null : (Application) c.getApplicationContext();
    }

    public static void clear() {
        sContext = null;
    }
}
