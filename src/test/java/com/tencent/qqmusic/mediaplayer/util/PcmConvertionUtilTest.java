/*
 * Checks conversion of PCM buffers to 16-bit samples, for packed little-endian 24-bit input and
 * for 32-bit float input.
 */
package com.tencent.qqmusic.mediaplayer.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tencent.qqmusic.mediaplayer.BufferInfo;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PcmConvertionUtilTest {

    @Test
    public void keepsTheHighBytesOf24BitSamples() {
        BufferInfo src = new BufferInfo();
        // Two little-endian 24-bit samples. Dropping each low byte (0x11 and 0xFF) leaves 0x1234
        // and 0x80FF.
        src.byteArray = new byte[]{0x11, 0x34, 0x12, (byte) 0xFF, (byte) 0xFF, (byte) 0x80};
        src.bufferSize = 6;
        BufferInfo dest = new BufferInfo();
        PcmConvertionUtil.convertTo16Bit(src, dest, 3, false);
        // Six input bytes at three bytes per sample give two 16-bit samples, which is 4 bytes.
        assertEquals(4, dest.bufferSize);
        assertArrayEquals(new byte[]{0x34, 0x12, (byte) 0xFF, (byte) 0x80}, java.util.Arrays.copyOf(dest.byteArray, 4));
    }

    @Test
    public void scalesAndClipsFloatSamples() {
        ByteBuffer in = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putFloat(0.5f).putFloat(-1f).putFloat(2f);
        BufferInfo src = new BufferInfo();
        src.byteArray = in.array();
        src.bufferSize = 12;
        BufferInfo dest = new BufferInfo();
        PcmConvertionUtil.convertTo16Bit(src, dest, 4, true);
        ByteBuffer out = ByteBuffer.wrap(dest.byteArray, 0, dest.bufferSize).order(ByteOrder.LITTLE_ENDIAN);
        // 0.5 maps to half scale, -1 to -32767, and 2, being out of range, is clipped to 32767.
        assertEquals(16384, out.getShort());
        assertEquals(-32767, out.getShort());
        assertEquals(32767, out.getShort());
    }
}
