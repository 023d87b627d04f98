/*
 * Caches screen width, height, density and a derived dpi value in static fields, filled lazily
 * from appContext on first use. Each getter checks its -1 or Integer.MIN_VALUE sentinel and calls
 * updateScreenMetrics, which does nothing until setAppContext has supplied a context. Before that,
 * the getters return the sentinels and getScreenDpi returns 160. The update is synchronized and,
 * once screenHeight is set, runs again only when forced.
 */
package com.tencent.qqmusiccommon.appconfig;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.qqmusic.innovation.common.logging.MLog;

public final class QQMusicUIConfig {

    public static final String TAG = "QQMusicUIConfig";
    public static int screenWidth = -1;
    public static int screenHeight = -1;
    public static float density = -1;
    public static int screenDpi = Integer.MIN_VALUE;
    public static Context appContext = null;

    public static int getStatusBarHeight(Context context) {
        // 38 pixels is returned if the internal dimen field cannot be read by reflection or the
        // resource lookup throws.
        int statusBarHeight = 38;
        try {
            // Reads com.android.internal.R$dimen.status_bar_height by reflection, then resolves
            // that id to pixels through the context's resources.
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = dimenClass.newInstance();
            int resId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenInstance).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            MLog.logException(TAG, e);
        }
        return statusBarHeight;
    }

    /**
     * @return Screen Atribute For Landing
     */
    public static float getDensity() {
        if (density == -1) {
            updateScreenMetrics();
        }
        return density;
    }

    public static int getScreenHeight() {
        if (screenHeight == -1) {
            updateScreenMetrics();
        }
        return screenHeight;
    }

    //高宽比是否大于1.1
    public static boolean isScreenPlayerVertical() {
        try {
            // Example: a stored height of 1600 and width of 1200 give 1.33, above 1.1, so true;
            // equal sides give 1.0 and false.
            float RatioScreen = (float) getScreenHeight() / (float) getScreenWidth();
            MLog.info(TAG, "getScreenPlayerVertical getWidth : " + getScreenWidth() + ", getHeight : " + getScreenHeight() + ", isScreenWidth : " + RatioScreen);
            if (RatioScreen > 1.1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            MLog.error(TAG, "getScreenPlayerVertical : " + e.getMessage());
        }
        return false;
    }

    /**
     * @return Screen Atribute For Landing
     */
    public static int getScreenDpi() {
        int out = Integer.MIN_VALUE;
        if (screenDpi == Integer.MIN_VALUE) {
            updateScreenMetrics();
        }
        // A value still at MIN_VALUE means there was no context or the update failed, so 160 is
        // returned instead.
        if (screenDpi != Integer.MIN_VALUE) {
            out = screenDpi;
        } else {
            out = 160;
        }
        return out;
    }

    /**
     * @return Screen Atribute For Landing
     */
    public static int getScreenWidth() {
        if (screenWidth == -1) {
            updateScreenMetrics();
        }
        return screenWidth;
    }

    public static boolean isWideScreen() {
        int w = getScreenWidth();
        int h = getScreenHeight();
        if (isWideRatio(w, h)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isWideRatio(int w, int h) {
        // Example: 2560 by 1000 gives 2.56, above 2.5, so wide; 1920 by 1080 gives about 1.78, so
        // not wide.
        float RatioScreen = (float) w / (float) h;
        try {
            MLog.info(TAG, "isScreenWidth getWidth : " + w
                    + ", getHeight : " + h + ", isScreenWidth : " + RatioScreen);
            if (RatioScreen > 2.5) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            MLog.error(TAG, "isScreenWidth : " + e.getMessage());
        }
        return false;
    }

    public static void setAppContext(Context c) {
        appContext = c;
    }

    public static synchronized void updateScreenMetrics() {
        updateScreenMetricsIfNeeded(false);
    }

    public static synchronized void updateScreenMetricsIfNeeded(boolean force) {
        // screenHeight alone decides whether work is needed; pass force true to re-read even when
        // sizes are cached.
        if (screenHeight == -1 || force) {
            if (appContext != null) {
                try {
                    WindowManager mWindowMgr = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics mDm = appContext.getResources().getDisplayMetrics();
                    screenWidth = mDm.widthPixels;
                    screenHeight = mDm.heightPixels;
                    // In portrait, the two sizes are swapped by addition and subtraction. For
                    // example, 1080 by 1920 becomes width 1920 and height 1080.
                    if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        screenWidth = screenWidth + screenHeight;
                        screenHeight = screenWidth - screenHeight;
                        screenWidth = screenWidth - screenHeight;
                    }

                    // Density comes from the default display's metrics, not from the resource
                    // metrics read above.
                    DisplayMetrics metric = new DisplayMetrics();
                    mWindowMgr.getDefaultDisplay().getMetrics(metric);

                    density = metric.density;

                    // The int product screenHeight * 5 is divided by a float. For example, height
                    // 1080 and density 3.0 give 5400 / 36 = 150.
                    screenDpi = (int) (screenHeight * 5 / (density * 12.0F));
                    MLog.info(TAG, "screen size: widthPixels : " + screenWidth + " heightPixels: " + screenHeight
                            + " density: " + density);
                } catch (Exception e) {
                    MLog.error(TAG, "setWidthAndHeightAndDensity error:" + e.getMessage());
                }
            }
        }
    }
}
