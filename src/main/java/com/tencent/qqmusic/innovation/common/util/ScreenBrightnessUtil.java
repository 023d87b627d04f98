/*
 * Reads and writes screen brightness on two levels: one window, through its LayoutParams value
 * from 0 to 1, and the whole device, through Settings.System values from 0 to 255. All system
 * access goes through the context from UtilContext. A window that has no brightness of its own
 * falls back to the system value. On API 23 and later, system writes check the WRITE_SETTINGS
 * grant. Without it they open the grant screen and return false instead of writing.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;

/**
* <h2>亮度工具类</h2>
*
*/

public final class ScreenBrightnessUtil {

    /**
     * Throwing here blocks instances even when the constructor is reached by reflection.
     */
    private ScreenBrightnessUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * A negative screenBrightness means the window follows the system. Otherwise the fraction is
     * scaled back, for example 0.5 to 127.
     */
    private static int getWindowBrightness(Window window) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        float brightness = layoutParams.screenBrightness;
        return brightness < 0 ? getSystemBrightness() : (int) (brightness * 255);
    }

    private static void setWindowBrightness(@NonNull Window window, @IntRange(from = 0, to = 255) int brightness) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // For example, 128 becomes about 0.502. The change takes effect only after the params are
        // passed back through setAttributes.
        layoutParams.screenBrightness = brightness / 255f;
        window.setAttributes(layoutParams);
    }

    /**
     * If the mode setting cannot be found, the result is manual (false).
     */
    private static boolean isAutoBrightness() {
        try {
            return Settings.System.getInt(UtilContext.getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean setSystemBrightness(@IntRange(from = 0, to = 255) int brightness) {
        if(Build.VERSION.SDK_INT >= 23) {
            boolean isGetSecurePermission=Settings.System.canWrite(UtilContext.getContext());
            if (isGetSecurePermission) {
                // 已获得写入系统设置的权限
            } else {
                //需要android.permission.WRITE_SETTINGS权限
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The package URI opens the grant screen for this app. FLAG_ACTIVITY_NEW_TASK is
                // required because an activity is being started from a context that may not be an
                // Activity.
                intent.setData(Uri.parse("package:" + UtilContext.getContext().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UtilContext.getContext().startActivity(intent);
                // The method returns at once without waiting for the user, so callers must call
                // again after the grant.
                return false;
            }
        }

        ContentResolver resolver = UtilContext.getContext().getContentResolver();
        boolean result = Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
        // Notifying the brightness setting's URI lets observers registered on it react to the new
        // value.
        resolver.notifyChange(Settings.System.getUriFor("screen_brightness"), null);
        return result;
    }

    /**
     * Uses the same permission gate as setSystemBrightness, then writes the automatic or manual
     * mode constant.
     */
    private static boolean setAutoBrightness(boolean auto) {
        if(Build.VERSION.SDK_INT >= 23) {
            boolean isGetSecurePermission=Settings.System.canWrite(UtilContext.getContext());
            if (isGetSecurePermission) {
                // 已获得写入系统设置的权限
            } else {
                //需要android.permission.WRITE_SETTINGS权限
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + UtilContext.getContext().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UtilContext.getContext().startActivity(intent);
                return false;
            }
        }

        return Settings.System.putInt(UtilContext.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                auto ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
        );
    }

    private static int getSystemBrightness() {
        // If the setting is missing, the exception is printed and 0 is returned.
        int systemBrightness = 0;
        try {
            systemBrightness = Settings.System.getInt(UtilContext.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }
}
