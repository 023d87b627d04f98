/*
 * JNI bindings to the native voice detector; each instance method takes the handle that vadCreate
 * returned. Loading the class loads the tvad and dpps libraries, and isAvailable reports whether
 * both loaded.
 */
package com.tencent.ai.tvs.vdpsvoiceinput.vad;

import com.tencent.ai.tvs.util.NativeLoader;

public class VadNative {
    private static boolean available;

    public native long vadCreate(String modelPath);

    public native int vadInputVoiceData(long handle, byte[] data, int length);

    public native int vadGetCacheMseconds(long handle);

    public native int vadCancel(long handle);

    public native int vadDelete(long handle);

    public native int vadOpenlog(long handle, boolean open);

    public static boolean isAvailable() {
        return VadNative.available;
    }

    static {
        if (NativeLoader.loadLibrary("tvad") == 0) {
            VadNative.available = true;
        } else {
            VadNative.available = false;
        }
        // dpps is tried only after tvad loads; either failure leaves available false.
        if (VadNative.available
                && (NativeLoader.loadLibrary("dpps")) != 0) {
            VadNative.available = false;
        }
    }
}
