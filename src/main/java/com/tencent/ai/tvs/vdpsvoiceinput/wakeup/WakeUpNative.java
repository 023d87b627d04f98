/*
 * Loads twakeup and, only if that returns 0, dpps; enabled is true only when both loads return 0.
 */
package com.tencent.ai.tvs.vdpsvoiceinput.wakeup;

import com.tencent.ai.tvs.util.NativeLoader;

public class WakeUpNative {

    public static boolean isEnabled() {
        return enabled;
    }

    static boolean enabled = false;

    static {
        enabled = (NativeLoader.loadLibrary("twakeup") == 0);
        if (enabled) {
            int ret = NativeLoader.loadLibrary("dpps");
            enabled = (ret == 0);
        }
    }

    /**
     * Returns the handle every other native method takes; WakeUpManager treats 0 as a failed
     * create.
     */
    public native long wakeupCreate(String keywordFileStr);

    public native int wakeupStart(long handle);

    public native String wakeupAcceptVoiceData(long handle, byte[] data, int size);

    public native String wakeupCharInputVoiceData(long handle, byte[] data, int size);

    public native String wakeupCharInputVoiceDataT(long handle, byte[] data, int size);

    public native int wakeupCancel(long handle);

    public native int wakeupDelete(long handle);
}
