package com.tencent.qqmusicsdk.player.listener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaButtonReceiverTest {

    /** A double click that runs while the player service is closed still ends the click series. */
    @Test
    public void doubleClickWithServiceClosedResetsClickCount() {
        MediaButtonReceiver.getClickCount().set(1);
        MediaButtonReceiver.doubleClickRunnable.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, MediaButtonReceiver.getClickCount().get());
    }
}
