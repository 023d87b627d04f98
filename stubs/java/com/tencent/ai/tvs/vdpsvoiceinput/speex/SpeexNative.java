// Stand-in for the voice input's Speex codec, the JNI binding of the native library libdpps that
// can't be had (the tree's binding is on the left-out list). A plain stand-in: "encoding" and
// "decoding" copy the samples as they are, so the recorded audio still reaches the voice service.
package com.tencent.ai.tvs.vdpsvoiceinput.speex;

public class SpeexNative {
    public long speexEncodeInit() {
        return 1;
    }

    public int speexEncode(long handle, byte[] input, int inputLen, byte[] output) {
        int n = Math.min(inputLen, output.length);
        System.arraycopy(input, 0, output, 0, n);
        return n;
    }

    public int speexEncodeRelease(long handle) {
        return 0;
    }

    public long speexDecodeInit() {
        return 1;
    }

    public int speexDecode(long handle, byte[] input, int inputLen, byte[] output) {
        return speexEncode(handle, input, inputLen, output);
    }

    public int speexDecodeRelease(long handle) {
        return 0;
    }
}
