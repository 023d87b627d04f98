/*
 * Tests CommonPlayer's prepare, release and start paths with temporary files. The last constructor
 * argument receives each background job along with a handler. Running the job at once makes
 * prepare finish inside the call. Queuing it lets the test release the player before the prepare
 * job runs.
 */
package com.tencent.qqmusic.mediaplayer;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** A file the native decoder library cannot decode reports a prepare error with its code, and the player ends in state 9. */
@RunWith(RobolectricTestRunner.class)
public class CommonPlayerTest {

    @Test
    public void prepareOfUndecodableFileReportsError() throws Exception {
        List<String> events = new ArrayList<>();
        CommonPlayer player = new CommonPlayer(new PlayerListenerCallback() {
            public void onPrepared(BaseMediaPlayer p) { events.add("prepared"); }
            public void onStarted(BaseMediaPlayer p) { events.add("started"); }
            public void onCompletion(BaseMediaPlayer p) { events.add("completion"); }
            public void onSeekComplete(BaseMediaPlayer p, int pos) { events.add("seek"); }
            public void onStateChanged(BaseMediaPlayer p, int state) { events.add("state " + state); }
            public void onError(BaseMediaPlayer p, int what, int extra, int code) { events.add("error " + what + "/" + extra + "/" + code); }
        }, null, false, (runnable, handler) -> runnable.run());
        File song = File.createTempFile("song", ".mp3");
        // A 10-byte ID3v2 header with nothing after it: the tag name, major version 3, revision 0,
        // zero flags and a zero tag size.
        Files.write(song.toPath(), new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        player.setDataSource(song.getPath());
        player.prepare();
        // Delivers anything posted to the main looper before the checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, player.getPlayerState());
        // -3: the library reads no format in it (an MP3 tag and no frames)
        assertEquals(List.of("state 1", "state 2", "state 9", "error 91/2/-3"), events);
    }

    @Test
    public void releaseWhilePreparingKeepsThePlayerReleased() throws Exception {
        List<Runnable> jobs = new ArrayList<>();
        CommonPlayer player = new CommonPlayer(null, null, false, (runnable, handler) -> jobs.add(runnable));
        File song = File.createTempFile("song", ".wav");
        // 44.1 kHz, 16-bit, two channels, signed, little-endian gives 4 bytes per frame, so 44100
        // × 4 bytes is 44100 frames, one second of silence.
        javax.sound.sampled.AudioFormat format = new javax.sound.sampled.AudioFormat(44100, 16, 2, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[44100 * 4]), format, 44100),
                AudioFileFormat.Type.WAVE, song);
        player.setDataSource(song.getPath());
        player.prepare();
        player.release();
        // Runs the queued prepare job only after release; the player is expected to stay in state
        // 8.
        jobs.get(0).run();
        assertEquals(8, player.getPlayerState());
    }

    @Test(expected = IllegalStateException.class)
    public void startBeforePrepareThrows() {
        CommonPlayer player = new CommonPlayer(null, null, false, (runnable, handler) -> runnable.run());
        player.setDataSource("/nowhere.mp3");
        player.start();
    }
}
