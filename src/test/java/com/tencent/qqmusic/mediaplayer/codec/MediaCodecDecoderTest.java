/*
 * Runs MediaCodecDecoder over Robolectric's shadow extractor and codec. The first test registers
 * an AAC track whose decoder copies input to output, so the decoded PCM must equal the track
 * bytes. The second test registers only a video track.
 */
package com.tencent.qqmusic.mediaplayer.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaCodecDecoderTest {

    @Test
    public void decodesTheWholeTrackThenReportsItsEnd() {
        byte[] samples = new byte[5000];
        // A counting byte pattern, so a dropped or reordered chunk would change the bytes.
        for (int i = 0; i < samples.length; i++) samples[i] = (byte) i;
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        // 3,000,000 µs, which getDuration reports as 3000 ms.
        format.setLong(MediaFormat.KEY_DURATION, 3_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/music/song.m4a"), format, samples);
        // A decoder that hands its input on unchanged, so the PCM equals the samples.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));

        MediaCodecDecoder decoder = new MediaCodecDecoder();
        assertEquals(0, decoder.init("/music/song.m4a", false));
        assertEquals(44100, decoder.getAudioInformation().getSampleRate());
        assertEquals(3000, decoder.getDuration());

        // 8000 bytes is room for the whole 5000-byte track in one call.
        byte[] pcm = new byte[8000];
        assertEquals(samples.length, decoder.decodeData(pcm.length, pcm));
        assertArrayEquals(samples, Arrays.copyOf(pcm, samples.length));
        // Once the track is used up, decoding returns 0.
        assertEquals(0, decoder.decodeData(pcm.length, pcm));
        decoder.release();
    }

    @Test
    public void initFailsWithoutAnAudioTrack() {
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/music/clip.mp4"),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240), new byte[10]);
        // A file with only a video track is expected to fail init with ERROR_NO_TRACK.
        assertEquals(MediaCodecDecoder.ERROR_NO_TRACK, new MediaCodecDecoder().init("/music/clip.mp4", false));
    }
}
