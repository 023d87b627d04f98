/*
 * Checks MLog's static level filter against the log output Robolectric captures.
 */
package com.tencent.qqmusic.innovation.common.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MLogTest {

    @After
    public void resetLevel() {
        // The level is static, so it is reset to 0 after each test.
        MLog.setLogLevel(0);
    }

    @Test
    public void linesBelowTheLevelAreDroppedAndOthersKeepTheirPriority() {
        ShadowLog.clear();
        // WARN is 5, so the info line (4) is dropped and the error line (6) passes.
        MLog.setLogLevel(Log.WARN);
        MLog.i("T", "dropped");
        MLog.e("T", "kept", new IllegalStateException("boom"));
        assertEquals(1, ShadowLog.getLogsForTag("T").size());
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("T").get(0);
        assertEquals(Log.ERROR, item.type);
        // The throwable's text follows the message after a newline.
        assertTrue(item.msg.startsWith("kept\n") && item.msg.contains("boom"));
    }

    @Test
    public void levelSevenSilencesEverything() {
        ShadowLog.clear();
        // 7 is above ERROR (6), so even error() writes nothing.
        MLog.setLogLevel(7);
        MLog.error("T", "x");
        assertTrue(ShadowLog.getLogsForTag("T").isEmpty());
    }
}
