/*
 * Checks AndroidMediaPlayer's guards on calls made in the wrong state. Each test builds a player
 * whose callback logs state changes and errors into events. Its job runner runs each job at once,
 * so events are complete when the call returns.
 */
package com.tencent.qqmusic.mediaplayer.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer;
import com.tencent.qqmusic.mediaplayer.PlayerListenerCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The system player refuses calls that its state table does not allow in the current state. */
@RunWith(RobolectricTestRunner.class)
public class AndroidMediaPlayerTest {

    private final List<String> events = new ArrayList<>();

    private AndroidMediaPlayer newPlayer() {
        return new AndroidMediaPlayer(new PlayerListenerCallback() {
            public void onPrepared(BaseMediaPlayer p) { events.add("prepared"); }
            public void onStarted(BaseMediaPlayer p) { events.add("started"); }
            public void onCompletion(BaseMediaPlayer p) { events.add("completion"); }
            public void onSeekComplete(BaseMediaPlayer p, int pos) { events.add("seek"); }
            public void onBufferingUpdate(BaseMediaPlayer p, int percent) { }
            public void onStateChanged(BaseMediaPlayer p, int state) { events.add("state " + state); }
            // Only what and extra are logged; the code argument is left out of the string.
            public void onError(BaseMediaPlayer p, int what, int extra, int code) { events.add("error " + what + "/" + extra); }
        }, (runnable, handler) -> runnable.run());
    }

    @Test
    public void startBeforeDataSourceGoesToErrorState() {
        AndroidMediaPlayer player = newPlayer();
        player.start();
        assertEquals(9, player.getPlayerState());
        // start with no data source is expected to move straight to state 9 and report error
        // 89/104, with no other event.
        assertEquals(List.of("state 9", "error 89/104"), events);
        assertFalse(player.isPlaying());
    }

    @Test(expected = IllegalStateException.class)
    public void prepareWithoutDataSourceThrows() throws Exception {
        // prepare with no data source throws, where start goes to the error state instead.
        newPlayer().prepare();
    }

    @Test
    public void stopInIdleStateChangesNothing() {
        AndroidMediaPlayer player = newPlayer();
        player.stop();
        // The player stays in state 0 and no callback fires, not even a state change.
        assertEquals(0, player.getPlayerState());
        assertEquals(List.of(), events);
    }
}
