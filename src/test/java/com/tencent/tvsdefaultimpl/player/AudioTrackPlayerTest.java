package com.tencent.tvsdefaultimpl.player;

import static org.junit.Assert.assertEquals;

import com.tencent.ai.tvs.tvsinterface.EmptyMediaPlayerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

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
        assertEquals(List.of("error null"), events);
    }
}
