/*
 * Checks the speech player AudioTrackPlayer in two cases. With no source, cancelPlay(null)
 * followed by play must reach the listener as a single onError with a null uri and no onStart.
 * With a finished AudioQueue holding two 4096-byte chunks, every chunk must be written at 16000 Hz
 * mono. A Robolectric audio-data listener records each write's format and counts down a latch.
 */
package com.tencent.tvsdefaultimpl.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ai.tvs.tvsinterface.AudioQueue;
import com.tencent.ai.tvs.tvsinterface.EmptyMediaPlayerListener;
import com.tencent.ai.tvs.tvsinterface.IMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The voice assistant's speech player, asked to resume or play before it has anything to play. */
@RunWith(RobolectricTestRunner.class)
public class AudioTrackPlayerTest {

    @Test
    public void resumeAndPlayWithoutSourceReportNoPlaybackButAnError() {
        final List<String> events = new ArrayList<>();
        AudioTrackPlayer player = new AudioTrackPlayer(RuntimeEnvironment.getApplication());
        player.addListener(new EmptyMediaPlayerListener() {
            @Override
            public void onStart(String uri) {
                events.add("start");
            }

            @Override
            public void onError(String uri, String error, ErrorType errorType) {
                events.add("error " + uri);
            }
        });
        // resume (the channel coming to the foreground) with nothing paused
        player.cancelPlay(null);
        player.play("tts");
        // Across both calls the listener hears exactly one event, an error whose uri is null;
        // nothing starts.
        assertEquals(List.of("error null"), events);
    }

    @Test
    public void speechChunksAreWrittenAt16kMonoWhateverTheQueueHasCounted() throws Exception {
        final List<String> formats = new ArrayList<>();
        final CountDownLatch written = new CountDownLatch(2);
        // Runs on whichever thread writes the audio; the latch's countDown and await order those
        // writes before the assertion reads the plain ArrayList.
        ShadowAudioTrack.OnAudioDataWrittenListener onWrite = (track, data, format) -> {
            formats.add(format.getSampleRate() + " Hz x" + format.getChannelCount());
            written.countDown();
        };
        ShadowAudioTrack.addAudioDataListener(onWrite);
        try {
            // two 4096-byte chunks, counted as the parser counts them
            AudioQueue queue = new AudioQueue();
            // chunks, bytesWritten and chunkCount are raised together, so the queue's counters
            // agree with its contents: 2 chunks and 8192 bytes.
            for (int i = 0; i < 2; i++) {
                queue.chunks.add(new byte[4096]);
                queue.bytesWritten += 4096;
                queue.chunkCount++;
            }
            // Marks the queue complete, so no further chunks are expected after these two.
            queue.finished = true;
            AudioTrackPlayer player = new AudioTrackPlayer(RuntimeEnvironment.getApplication());
            player.setSource(new IMediaPlayer.MediaSource("tts", queue));
            player.play("tts");
            // Waits for both writes, up to five seconds.
            assertTrue(written.await(5, TimeUnit.SECONDS));
            assertEquals(List.of("16000 Hz x1", "16000 Hz x1"), formats);
        } finally {
            // The listener is registered statically on ShadowAudioTrack, so removing it here stops
            // it from hearing writes made by other tests.
            ShadowAudioTrack.removeAudioDataListener(onWrite);
        }
    }
}
