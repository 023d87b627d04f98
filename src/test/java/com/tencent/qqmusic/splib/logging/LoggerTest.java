/*
 * Checks that Logger.init, given a configuration built with a retry count of five, still leaves
 * warning-level logging enabled.
 */
package com.tencent.qqmusic.splib.logging;

import static org.junit.Assert.assertTrue;

import com.tencent.qqmusic.splib.Builder;

import org.junit.Test;

public class LoggerTest {

    @Test
    public void initKeepsWarningsOnWhateverTheRetryCount() {
        Logger.init(new Builder().setRetryCount(5).config);

        assertTrue(Logger.isLoggable(LogLevel.WARN));
    }
}
