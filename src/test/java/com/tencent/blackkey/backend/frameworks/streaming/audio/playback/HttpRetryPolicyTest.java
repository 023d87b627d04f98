/*
 * Checks that HttpRetryPolicy grants one retry after 1000 for a read failure with state -12,
 * counted per URI, and grants none for any other failure.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.playback;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.tencent.blackkey.media.player.exceptions.HttpReadException;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRetryPolicyTest {
    private static IOException readFailure(int resultState) {
        // The state sits in an HttpReadException that is wrapped as the cause of a plain
        // IOException.
        return new IOException(new HttpReadException("read", "http://h/a.m4a", 0, resultState));
    }

    @Test
    public void oneRetryPerUriThenGiveUp() {
        HttpRetryPolicy policy = new HttpRetryPolicy();
        policy.setUri(Uri.parse("http://h/a.m4a"));
        assertEquals(1000L, policy.getRetryDelay(readFailure(-12)));
        assertEquals(-1L, policy.getRetryDelay(readFailure(-12)));

        // Setting the same URI again does not reset the count; only a different URI does.
        policy.setUri(Uri.parse("http://h/a.m4a"));
        assertEquals(-1L, policy.getRetryDelay(readFailure(-12)));

        policy.setUri(Uri.parse("http://h/b.m4a"));
        assertEquals(1000L, policy.getRetryDelay(readFailure(-12)));
    }

    @Test
    public void otherFailuresAreNotRetried() {
        HttpRetryPolicy policy = new HttpRetryPolicy();
        policy.setUri(Uri.parse("http://h/a.m4a"));
        assertEquals(-1L, policy.getRetryDelay(readFailure(-3)));
        // An IOException with no HttpReadException as its cause also gets -1.
        assertEquals(-1L, policy.getRetryDelay(new IOException("plain")));
    }
}
