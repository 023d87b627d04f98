/*
 * Each test configures a LoudnessInsurer and passes one 16-bit sample through onPcm to read the
 * applied gain.
 */
package com.tencent.qqmusic.mediaplayer.audiofx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tencent.qqmusic.mediaplayer.BufferInfo;

import org.junit.Test;

/** The gain is kept within the sections; method 0 also keeps the song's peak under full scale. */
public class LoudnessInsurerTest {

    /**
     * Packs the sample little-endian, e.g. 8000 = 0x1F40 as 0x40 then 0x1F, and reads dest back
     * the same way: the low byte is masked and the high byte keeps its sign.
     */
    private static short gained(LoudnessInsurer insurer, short sample) {
        BufferInfo src = new BufferInfo();
        src.ensureCapacity(2);
        src.byteArray[0] = (byte) sample;
        src.byteArray[1] = (byte) (sample >> 8);
        src.bufferSize = 2;
        BufferInfo dest = new BufferInfo();
        insurer.onPcm(src, dest, 0);
        return (short) ((dest.byteArray[0] & 0xff) | (dest.byteArray[1] << 8));
    }

    @Test
    public void peakLimitsTheGain() {
        LoudnessInsurer insurer = new LoudnessInsurer();
        // At 9 dB, 10^(9/20) ≈ 2.82 would take 8000 to about 22,500; config returns 0 here, and
        // the peak cap of 2 yields 16000.
        assertEquals(0L, insurer.config(9.0, 0.5, 11.9, 8.0, LoudnessInsurer.METHOD_LIMITED_BY_PEAK, 128));
        // 9 dB would almost treble the sample; a peak of 0.5 allows at most 1 / 0.5.
        assertEquals(16000, gained(insurer, (short) 8000), 2);
    }

    @Test
    public void applyGainIsClampedToTheSectionsAndClipped() {
        LoudnessInsurer insurer = new LoudnessInsurer();
        insurer.config(-20.0, 0.9, 7.0, 6.0, 6, 4000);
        // 5011 / 10000 is 10^(−6/20) ≈ 0.501, so the −20 dB request comes out as −6 dB.
        assertEquals(5011, gained(insurer, (short) 10000), 2);
        insurer.config(12.0, 0.9, 7.0, 6.0, 6, 4000);
        // Any gain above about 0.77 dB takes 30000 past 32767, so the sample is clipped.
        assertEquals(Short.MAX_VALUE, gained(insurer, (short) 30000));
    }

    @Test
    public void unusableValuesTurnTheEffectOff() {
        LoudnessInsurer insurer = new LoudnessInsurer();
        // A NaN gain makes config return -1 and leaves the effect disabled.
        assertEquals(-1L, insurer.config(Double.NaN, 0.5, 7.0, 6.0, 6, 128));
        assertFalse(insurer.isEnabled());
    }
}
