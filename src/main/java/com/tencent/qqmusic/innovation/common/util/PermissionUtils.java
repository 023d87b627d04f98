package com.tencent.qqmusic.innovation.common.util;

import com.tencent.qqmusic.module.common.permission.PermissionUtil;

/** Runtime permission checks; the check itself is module.common's PermissionUtil. */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean hasPermission(String permission) {
        return PermissionUtil.hasPermission(permission);
    }
}
