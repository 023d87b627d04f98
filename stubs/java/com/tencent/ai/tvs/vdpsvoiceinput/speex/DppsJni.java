// Stand-in for the voice input's native library "dpps" (libdpps.so: the maker's Speex codec behind
// SpeexNative's native methods; outside code that can't be had). A plain stand-in: a handle is
// handed out, and "encoding" and "decoding" copy the samples as they are, so the recorded audio
// still reaches the voice service.
package com.tencent.ai.tvs.vdpsvoiceinput.speex;

final class DppsJni {
    static long codecInit() {
        return 1;
    }

    static int codec(byte[] input, int inputLen, byte[] output) {
        int n = Math.min(inputLen, output.length);
        System.arraycopy(input, 0, output, 0, n);
        return n;
    }

    static int codecRelease() {
        return 0;
    }
}
