package com.tencent.base.os.info;

import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;

import com.tencent.base.Global;

/** Shared device facts: the device id and the system's low-memory state, read once by init(). */
public class DeviceDash {
    public static final DeviceDash instance = new DeviceDash();

    public volatile String deviceId;
    private static volatile boolean lowMemory;

    /** Reads the device id and the current low-memory state; failures leave the old values. */
    public static void init() {
        try {
            instance.computeDeviceId();
            ActivityManager am = (ActivityManager) Global.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            lowMemory = info.lowMemory;
        } catch (Exception ignored) {
        }
    }

    public static boolean isLowMemory() {
        return lowMemory;
    }

    /** The Android id of this device, kept in deviceId; null when it cannot be read. */
    public String computeDeviceId() {
        try {
            deviceId = Settings.Secure.getString(Global.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        return deviceId;
    }
}
