/*
 * Holds static screen metrics and color helpers for the player UI. Width, height, density and dpi
 * start at sentinel values. Each getter calls refreshScreenSize while its field still holds its
 * sentinel, and that call measures through the Context stored by setContext. setContext must
 * therefore run before the first getter, or the sentinels stay. The color helpers need no setup.
 */
package com.tencent.qqmusic.openapisdk.playerui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class EffectUIConfig {

    public static final String TAG = "PlayerUIConfig";
    public static float density = -1.0f;
    public static int densityDpi = Integer.MIN_VALUE;
    public static int screenHeight = -1;
    public static int screenWidth = -1;

    public static Context context;

    /**
     * The added 0.5 lets a caller that truncates to int round to nearest: at density 2.75, 10 dp
     * gives 28.0 and 3 dp gives 8.75, which truncates to 8.
     */
    public static float dpToPx(float dp) {
        return (getDensity() * dp) + 0.5f;
    }

    public static float getDensity() {
        if (density == -1.0f) {
            refreshScreenSize();
        }
        return density;
    }

    public static int getDpi() {
        if (densityDpi == Integer.MIN_VALUE) {
            refreshScreenSize();
        }
        int dpi = densityDpi;
        // If nothing could be measured, the dpi falls back to 160.
        return dpi == Integer.MIN_VALUE ? 160 : dpi;
    }

    public static int getScreenHeight() {
        if (screenHeight == -1) {
            refreshScreenSize();
        }
        return screenHeight;
    }

    public static int getScreenWidth() {
        if (screenWidth == -1) {
            refreshScreenSize();
        }
        return screenWidth;
    }

    public static boolean isLongScreen(int widthPixels, int heightPixels) {
        // The cast makes this float division, so a zero height yields Infinity or NaN instead of
        // throwing; 1080 by 400 gives 2.7, which counts as long.
        float ratio = (float) widthPixels / heightPixels;
        try {
            PlayerEffectLog.info(TAG, "isScreenWidth getWidth : " + widthPixels + ", getHeight : " + heightPixels + ", isScreenWidth : " + ratio);
            return ratio > 2.5f;
        } catch (Exception e) {
            PlayerEffectLog.info(TAG, "isScreenWidth : " + e.getMessage());
            return false;
        }
    }

    public static boolean isScreenVertical() {
        try {
            // Height over width above 1.1 counts as vertical; 2400 by 1080 gives about 2.22.
            // Unmeasured sentinels give -1 / -1 = 1.0, so the result is false.
            float ratio = 1.0f * getScreenHeight() / getScreenWidth();
            PlayerEffectLog.info(TAG, "getScreenPlayerVertical getWidth : " + getScreenWidth() + ", getHeight : " + getScreenHeight() + ", isScreenWidth : " + ratio);
            return ratio > 1.1d;
        } catch (Exception e) {
            PlayerEffectLog.info(TAG, "getScreenPlayerVertical : " + e.getMessage());
            return false;
        }
    }

    /**
     * Alpha is a 0..1 fraction that is scaled and then truncated, so 0.5 becomes 127.
     */
    public static int withAlpha(double alpha, int baseColor) {
        return colorWithAlpha((int) (alpha * 255.0d), baseColor);
    }

    public static void setContext(Context context) {
        EffectUIConfig.context = context;
    }

    public static synchronized void updateScreenSize(boolean isForceRefresh) {
        // Measures only once; later calls return here unless isForceRefresh is set, so a rotation
        // needs a forced update. Only screenHeight is checked.
        if (screenHeight != -1 && !isForceRefresh) {
            return;
        }
        Context appContext = context;
        // Without a Context nothing is measured and the sentinels stay in place.
        if (appContext == null) {
            return;
        }
        try {
            WindowManager windowManager = (WindowManager) appContext.getSystemService("window");
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            Configuration config = context.getResources().getConfiguration();
            // In portrait, width is kept as the shorter side.
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT && screenWidth > screenHeight) {
                // Swaps the two values through their sum: with width 2400 and height 1080, temp is
                // 3480, height becomes 2400 and width becomes 1080.
                int temp = screenWidth + screenHeight;
                screenHeight = temp - screenHeight;
                screenWidth = temp - screenHeight;
            }
            // In landscape, width is kept as the longer side.
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE && screenWidth < screenHeight) {
                int temp = screenWidth;
                screenWidth = screenHeight;
                screenHeight = temp;
                StringBuilder sb = new StringBuilder();
                sb.append("reset screen size: widthPixels : ");
                sb.append(screenWidth);
                sb.append(" heightPixels: ");
                sb.append(screenHeight);
                sb.append(" density: ");
                sb.append(density);
                sb.append(", orientation: ");
                sb.append(config.orientation);
                PlayerEffectLog.info(TAG, sb.toString());
            }
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            float metricsDensity = metrics.density;
            density = metricsDensity;
            // The int product screenHeight * 5 is divided by density * 12; with height 2400 and
            // density 3.0 this is 12000 / 36, stored as 333.
            densityDpi = (int) (screenHeight * 5 / (metricsDensity * 12.0f));
            PlayerEffectLog.info(TAG, "screen size: widthPixels : " + screenWidth + " heightPixels: " + screenHeight + " density: " + density);
        } catch (Exception e) {
            PlayerEffectLog.info(TAG, "setWidthAndHeightAndDensity error:" + e.getMessage());
        }
    }

    /**
     * Clamps alpha to 0..255 and places it in the top byte over the low 24 bits of baseColor: 128
     * with 0xFF336699 gives 0x80336699, and 300 becomes 255.
     */
    public static int colorWithAlpha(int alpha, int baseColor) {
        return (Math.min(255, Math.max(0, alpha)) << 24) + (16777215 & baseColor);
    }

    public static synchronized void refreshScreenSize() {
        updateScreenSize(false);
    }
}
