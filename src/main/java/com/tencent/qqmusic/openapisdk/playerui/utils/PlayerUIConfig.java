/*
 * Caches the screen width, height and density, plus a dp figure derived from them, in static
 * fields that are filled lazily from the Context passed to setAppContext. When a getter finds its
 * field still at its sentinel value, it calls refreshScreenInfo. That call runs updateScreenSize,
 * which reads the screen again only when the height sentinel is present or when it is forced. If
 * no context is set or reading fails, the fields keep their sentinels and the getters return those
 * values. Width and height are swapped to match the current orientation, and the wide-screen and
 * vertical-screen ratio checks are built on them. The status bar height is read separately,
 * through reflection on the platform's internal dimension resource.
 */
package com.tencent.qqmusic.openapisdk.playerui.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.qqmusic.innovation.common.logging.MLog;

import java.lang.reflect.Field;

/**
 * 屏幕信息类
 */
public final class PlayerUIConfig {
    public static final String TAG = "PlayerUIConfig";

    /**
     * A value of -1 marks width and height as not yet read, but updateScreenSize only checks
     * screenHeight.
     */
    public static int screenWidth = -1;
    public static int screenHeight = -1;
    /**
     * A value of -1 means the density has not been read yet, and getDensity relies on that
     * sentinel.
     */
    public static float density = -1.0f;
    /**
     * Integer.MIN_VALUE means the value is not yet computed; getScreenDp falls back to 160 while
     * it stays there.
     */
    public static int screenDp = Integer.MIN_VALUE;
    public static Context appContext;

    /**
     * Returns 38 pixels if the reflective lookup throws. Otherwise it reads the resource id from
     * the internal dimension class and converts it to pixels with this context's resources.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight1 = 38;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight1 = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            MLog.l(TAG, e1);
        }
        return statusBarHeight1;
    }

    public static float getDensity() {
        if (density == -1.0f) {
            refreshScreenInfo();
        }
        return density;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static synchronized void refreshScreenInfo() {
        updateScreenSize(false);
    }

    public static synchronized void updateScreenSize(boolean force) {
        // Runs on first use or when force is set, and only screenHeight decides whether a first
        // read is still due.
        if (screenHeight == -1 || force) {
            Context context = appContext;
            if (context != null) {
                try {
                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                    DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
                    screenWidth = metrics.widthPixels;
                    screenHeight = metrics.heightPixels;

                    Configuration configuration = appContext.getResources().getConfiguration();
                    int orientation = configuration.orientation;
                    // Swap without a temporary when portrait reports width above height: width 2340
                    // and height 1080 become width 1080 and height 2340. This works even if the sum
                    // overflows, because int arithmetic wraps.
                    if (orientation == Configuration.ORIENTATION_PORTRAIT && screenWidth > screenHeight) {
                        screenWidth += screenHeight;
                        screenHeight = screenWidth - screenHeight;
                        screenWidth -= screenHeight;
                    }

                    // 需要保持Configuration.ORIENTATION_LANDSCAPE下的width和height与屏幕的实际方向保持一致
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE && screenWidth < screenHeight) {
                        int temp = screenWidth;
                        screenWidth = screenHeight;
                        screenHeight = temp;
                        MLog.r(TAG, "reset screen size: widthPixels : " + screenWidth + " heightPixels: " +
                                screenHeight + " density: " + density + ", orientation: " + configuration.orientation);
                    }

                    // Density is taken from the default display's metrics, not from the resource
                    // metrics read above.
                    DisplayMetrics dm = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(dm);
                    density = dm.density;
                    // Worked example: height 2340 at density 3.0 gives 2340*5 = 11700 divided by
                    // 36, which is 325. The int product is formed before the float division.
                    screenDp = (int) (screenHeight * 5 / (density * 12));
                    MLog.r(TAG, "screen size: widthPixels : " + screenWidth + " heightPixels: " +
                            screenHeight + " density: " + density);
                } catch (Exception e) {
                    // A failure part-way through leaves the fields already assigned, so width and
                    // height can be updated while density keeps its sentinel.
                    MLog.i(TAG, "setWidthAndHeightAndDensity error:" + e.getMessage());
                }
            }
        }
    }

    public static int getScreenHeight() {
        if (screenHeight == -1) {
            refreshScreenInfo();
        }

        return screenHeight;
    }

    public static int getScreenWidth() {
        if (screenWidth == -1) {
            refreshScreenInfo();
        }
        return screenWidth;
    }

    public static boolean isWideScreenDevice() {
        return isWideScreen(getScreenWidth(), getScreenHeight());
    }

    /**
     * A screen is wide when width divided by height exceeds 2.5; 2400 by 900 gives about 2.67, so
     * true. The division is in float, so a zero height yields infinity or NaN rather than an
     * exception.
     */
    public static boolean isWideScreen(int width, int height) {
        try {
            float isScreenWidth = (float) width / height;
            MLog.r(TAG, "isScreenWidth getWidth : " + width + ", getHeight : " + height + ", isScreenWidth : " + isScreenWidth);
            return isScreenWidth > 2.5f;
        } catch (Exception e) {
            MLog.i(TAG, "isScreenWidth : " + e.getMessage());
            return false;
        }
    }

    public static boolean isVerticalScreen() {
        try {
            // A screen is vertical when height divided by width exceeds 1.1; height 2340 and width
            // 1080 give about 2.17, so true, while height 1200 and width 1100 give about 1.09, so
            // false.
            float isScreenWidth = (float) getScreenHeight() / (float) getScreenWidth();
            MLog.r(TAG, "getScreenPlayerVertical getWidth : " + getScreenWidth() + ", getHeight : " + getScreenHeight() + ", isScreenWidth : " + isScreenWidth);
            return isScreenWidth > 1.1;
        } catch (Exception e) {
            MLog.i(TAG, "getScreenPlayerVertical : " + e.getMessage());
            return false;
        }
    }

    public static int getScreenDp() {
        if (screenDp == Integer.MIN_VALUE) {
            refreshScreenInfo();
        }

        // Returns 160 if the refresh still could not compute a value.
        return screenDp == Integer.MIN_VALUE ? 160 : screenDp;
    }
}
