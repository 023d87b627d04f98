package com.tencent.qqmusic.innovation.common.util;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;

/** Client facts sent in request parameters. */
public final class ClientInfoUtil {
    private ClientInfoUtil() {
    }

    /** The app's package name; null without a context. */
    public static String getClientId(Context context) {
        return context == null ? null : context.getPackageName();
    }

    /** The text URL-encoded, so it can go into a parameter; null stays null. */
    public static String encode(String text) {
        return text == null ? null : Uri.encode(text);
    }

    /** "widthxheight" in pixels; null without a context. */
    public static String getScreenSize(Context context) {
        if (context == null) return null;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /** The display density in dpi; null without a context. */
    public static String getScreenDensity(Context context) {
        return context == null ? null : String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }
}
