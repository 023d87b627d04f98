package com.tencent.base.os.info;

import android.content.Context;
import android.os.PowerManager;

import com.tencent.base.Global;

/** State of the device's screen. */
public final class ScreenInfo {
    private ScreenInfo() {
    }

    /** False also when the power service cannot be read. */
    public static boolean isScreenOn() {
        try {
            PowerManager pm = (PowerManager) Global.getSystemService(Context.POWER_SERVICE);
            return pm != null && pm.isInteractive();
        } catch (Exception e) {
            return false;
        }
    }
}
