/*
 * Checks whether a package is installed by asking the package manager for its info.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** Facts about other apps on the device. */
public final class AppUtils {
    private AppUtils() {
    }

    public static boolean isAppInstalled(String packageName) {
        Context context = UtilContext.getContext();
        // No context or an empty name counts as not installed rather than as an error.
        if (context == null || packageName == null || packageName.isEmpty()) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
