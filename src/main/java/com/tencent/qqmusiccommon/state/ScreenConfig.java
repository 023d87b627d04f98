/*
 * Lazily reads and caches the display width, height and density, plus two sizes derived from them,
 * and answers aspect-ratio questions. A getter that finds its sentinel value (-1 or
 * Integer.MIN_VALUE) calls ensureScreenSize. That loads only while screenHeight is still -1 and a
 * context has been given through setContext. Without a context the sentinels stay, so each getter
 * call tries again. Portrait readings are swapped, so the stored width is what the display reports
 * as width in landscape.
 */
package com.tencent.qqmusiccommon.state;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.qqmusic.innovation.common.filelog.Logger;

import java.lang.reflect.Field;

public final class ScreenConfig {
    private static Context appContext;
    private static final String TAG = "QQMusicUIConfig";
    private static int screenWidth = -1;
    private static int screenHeight = -1;
    private static float density = -1;
    /**
     * Integer.MIN_VALUE marks a value not yet computed; getSmallUnit then reports 160 and
     * getLargeUnit reports 20.
     */
    private static int smallUnit = Integer.MIN_VALUE;
    private static int largeUnit = Integer.MIN_VALUE;

    public static int getScreenWidth() {
        if (screenWidth == -1) {
            ensureScreenSize();
        }
        return screenWidth;
    }

    /**
     * Unlike loadScreenSize, this puts the shorter side in width and also sets largeUnit. For
     * example, (1920, 1080, 2.0) gives width 1080, height 1920, smallUnit 9600 / 24 = 400 and
     * largeUnit 1920 / 48 = 40.
     */
    private static void setScreenMetrics(int width, int height, float newDensity) {
        if (width < height) {
            screenWidth = width;
            screenHeight = height;
        } else {
            screenWidth = height;
            screenHeight = width;
        }
        density = newDensity;

        smallUnit = (int) ((5 * screenHeight) / (12.0f * density));
        largeUnit = (int) (screenHeight / (24.0f * density));
    }

    public static void setContext(Context ctx) {
        appContext = ctx;
    }

    private static synchronized void loadScreenSize(boolean force) {
        // Only a -1 height triggers a read, so once a size has been stored it is never read again.
        if (screenHeight == -1 && appContext != null) {
            try {
                WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
                int width;
                int height;
                if (Build.VERSION.SDK_INT < 13) {
                    width = wm.getDefaultDisplay().getWidth();
                    height = wm.getDefaultDisplay().getHeight();
                } else {
                    DisplayMetrics dm2 = appContext.getResources().getDisplayMetrics();
                    width = dm2.widthPixels;
                    height = dm2.heightPixels;
                }
                Configuration mCurrentConfig = appContext.getResources().getConfiguration();

                // In portrait, swap width and height without a temporary
                if (mCurrentConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    width += height;
                    height = width - height;
                    width -= height;
                }
                // For example, a portrait reading of 1080 by 1920 is stored as width 1920 and
                // height 1080.
                screenWidth = width;
                screenHeight = height;
                // Width and height are stored before density is read, so a failure from here on
                // leaves the height set and the load is not retried.
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                density = metrics.density;
                // With height 1080 and density 3.0, smallUnit = 5400 / 36.0 = 150; largeUnit is
                // not set here.
                smallUnit = (int) ((5 * screenHeight) / (12.0f * density));

                Logger.info(TAG, "screen size: " +
                        "widthPixels : " + screenWidth +
                        " heightPixels: " + screenHeight +
                        " density: " + density);
            } catch (Exception e) {
                Logger.error(TAG, "setWidthAndHeightAndDensity error:" + e.getMessage());
            }
        }
    }

    private static boolean isWideScreen() {
        return isScreenRatioWide(getScreenWidth(), getScreenHeight());
    }

    private static boolean isScreenRatioWide(int width, int height) {
        // Float division does not throw on zero; unloaded sizes of -1 by -1 give a ratio of 1,
        // which is not wide.
        float ratio = (float) width / height;
        try {
            Logger.info(TAG, "isScreenWidth getWidth : " + width + ", getHeight : " + height + ", isScreenWidth : " + ratio);
            return ratio > 2.5d;
        } catch (Exception e) {
            Logger.error(TAG, "isScreenWidth : " + e.getMessage());
            return false;
        }
    }

    // Reads the hidden status_bar_height dimension via reflection, 38 if unavailable
    private static int getStatusBarHeight(Context context) {
        try {
            Class c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(obj).toString());
            return context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return 38;
    }

    public static boolean isTallScreen() {
        try {
            // Height over width: for example, 1080 / 1920 = 0.5625 after a portrait load, which is
            // not tall; only ratios above 1.1 count.
            float ratio = (float) getScreenHeight() / (float) getScreenWidth();
            Logger.info(TAG, "getScreenPlayerVertical getWidth : " + getScreenWidth() + ", getHeight : " + getScreenHeight() + ", isScreenWidth : " + ratio);
            return ratio > 1.1d;
        } catch (Exception e) {
            Logger.error(TAG, "getScreenPlayerVertical : " + e.getMessage());
            return false;
        }
    }

    /**
     * This method and loadScreenSize both lock on the class, so concurrent first reads run one at
     * a time and the later one finds the height already set.
     */
    private static synchronized void ensureScreenSize() {
        loadScreenSize(false);
    }

    private static float getDensity() {
        if (density == -1) {
            ensureScreenSize();
        }
        return density;
    }

    private static int getSmallUnit() {
        if (smallUnit == Integer.MIN_VALUE) {
            ensureScreenSize();
        }
        // Falls back to 160 when the load could not set a value, for example before setContext has
        // been called.
        return smallUnit == Integer.MIN_VALUE ? 160 : smallUnit;
    }

    private static int getLargeUnit() {
        // Never triggers a load, because only setScreenMetrics computes largeUnit.
        return largeUnit == Integer.MIN_VALUE ? 20 : largeUnit;
    }

    private static int getScreenHeight() {
        if (screenHeight == -1) {
            ensureScreenSize();
        }
        return screenHeight;
    }
}
