package com.tencent.ai.tvs.vdpsvoiceinput.speex;

/**
 * JNI bindings. Loading this class loads the dpps library, and a load failure throws from the
 * static initializer.
 */
public class SpeexNative {
    public native long speexEncodeInit();

    public native int speexEncode(long handle, byte[] input, int inputLen, byte[] output);

    public native int speexEncodeRelease(long handle);

    public native long speexDecodeInit();

    public native int speexDecode(long handle, byte[] input, int inputLen, byte[] output);

    public native int speexDecodeRelease(long handle);

    static {
        System.loadLibrary("dpps");
    }
}
