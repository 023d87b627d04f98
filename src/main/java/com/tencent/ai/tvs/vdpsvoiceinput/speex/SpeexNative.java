package com.tencent.ai.tvs.vdpsvoiceinput.speex;

import com.tencent.ai.tvs.util.NativeLoader;

/**
 * JNI bindings of the dpps library, whose native code stands as Java code (stubs/java, DppsJni).
 * Loading this class tries to load the library; a load failure is swallowed by NativeLoader.
 */
public class SpeexNative {
    public long speexEncodeInit() { return DppsJni.codecInit(); }

    public int speexEncode(long handle, byte[] input, int inputLen, byte[] output) { return DppsJni.codec(input, inputLen, output); }

    public int speexEncodeRelease(long handle) { return DppsJni.codecRelease(); }

    public long speexDecodeInit() { return DppsJni.codecInit(); }

    public int speexDecode(long handle, byte[] input, int inputLen, byte[] output) { return DppsJni.codec(input, inputLen, output); }

    public int speexDecodeRelease(long handle) { return DppsJni.codecRelease(); }

    static {
        NativeLoader.loadLibrary("dpps");
    }
}
