/*
 * Permission checks run against whichever Context is available, Global's first and UtilContext's
 * otherwise. hasPermissions and hasPhonePermission both go through hasPermission, so they share
 * its behaviour when there is no context.
 */
package com.tencent.qqmusic.module.common.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.module.common.Global;

/** Whether this app holds runtime permissions. */
public final class PermissionUtil {
    private PermissionUtil() {
    }

    public static boolean hasPermission(String permission) {
        Context context = Global.getContext() != null ? Global.getContext() : UtilContext.getContext();
        // With no context at all the answer is false rather than an exception.
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when every one of the permissions is held (and for none). */
    public static boolean hasPermissions(String... permissions) {
        // A null array counts as no permissions and gives true.
        if (permissions != null) {
            for (String p : permissions) {
                // Stops at the first permission that is not granted.
                if (!hasPermission(p)) return false;
            }
        }
        return true;
    }

    public static boolean hasPhonePermission() {
        return hasPermission(Manifest.permission.READ_PHONE_STATE);
    }
}
