/*
 * Reads the telephony device ID and subscriber ID directly from TelephonyManager, but only when
 * PermissionUtil.hasPhonePermission allows it. Missing permission, or any Throwable from the
 * lookup (including a null service being dereferenced), yields "". A null returned by
 * TelephonyManager is passed through unchanged. Unlike TelephonyHelper, nothing here is cached or
 * limited by SDK level.
 */
package com.tencent.qqmusic.module.common.deviceinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.qqmusic.module.common.Global;
import com.tencent.qqmusic.module.common.permission.PermissionUtil;

/**
 * Implementations for real phone info
 */
class RealPhoneInfoUtil {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId() {
        if (PermissionUtil.hasPhonePermission()) {
            try {
                TelephonyManager tm = (TelephonyManager) Global.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                // Queried fresh on every call, with no caching.
                return tm.getDeviceId();
            } catch (Throwable e) {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Same rules as getDeviceId, applied to the subscriber ID.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSubscriberId() {
        if (PermissionUtil.hasPhonePermission()) {
            try {
                TelephonyManager tm = (TelephonyManager) Global.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                return tm.getSubscriberId();
            } catch (Throwable e) {
                return "";
            }
        } else {
            return "";
        }
    }
}
