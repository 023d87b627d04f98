package com.tencent.qqmusic.mediaplayer.util;

import com.tencent.qqmusic.mediaplayer.BufferInfo;

/**
 * Converts PCM of another sample size to 16-bit little-endian.
 */
public class PcmConvertionUtil {

    /**
     * Converts src (little-endian samples of depth bytes; with isFloat 32-bit floats in -1..1)
     * into 16-bit samples in dest. Depth 2 is copied as it is.
     */
    public static void convertTo16Bit(BufferInfo src, BufferInfo dest, int depth, boolean isFloat) {
        int samples = depth <= 0 ? 0 : src.bufferSize / depth;
        dest.ensureCapacity(samples * 2);
        byte[] in = src.byteArray, out = dest.byteArray;
        for (int i = 0; i < samples; i++) {
            int at = i * depth;
            int value;
            if (isFloat && depth == 4) {
                int bits = (in[at] & 0xFF) | (in[at + 1] & 0xFF) << 8 | (in[at + 2] & 0xFF) << 16 | in[at + 3] << 24;
                float f = Math.max(-1f, Math.min(1f, Float.intBitsToFloat(bits)));
                value = Math.round(f * 32767f);
            } else if (depth == 1) {
                value = ((in[at] & 0xFF) - 128) << 8;
            } else {
                // The two most significant bytes of the sample.
                value = (in[at + depth - 2] & 0xFF) | in[at + depth - 1] << 8;
            }
            out[i * 2] = (byte) value;
            out[i * 2 + 1] = (byte) (value >> 8);
        }
        dest.bufferSize = samples * 2;
        dest.setFormat(src.sampleRate, src.channels);
    }
}
