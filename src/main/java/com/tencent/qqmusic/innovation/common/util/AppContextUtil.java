/*
 * Static accessors that return the Context from UtilContext.getContext(), either directly or as
 * its application context, plus a Resources helper; init and release have empty bodies.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.content.Context;
import android.content.res.Resources;

public final class AppContextUtil {
    private static void release() {
    }

    private static Resources getResources() {
        return UtilContext.getContext().getResources();
    }

    public static final void init() {
    }

    public static final Context getContext() {
        return UtilContext.getContext();
    }

    public static final Context getAppContext() {
        return UtilContext.getContext().getApplicationContext();
    }
}
