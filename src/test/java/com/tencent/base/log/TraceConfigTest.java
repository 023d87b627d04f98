/*
 * Checks that TraceConfig.cleanExpired removes a dated log directory older than the maximum age,
 * including its file, and keeps today's directory.
 */
package com.tencent.base.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TraceConfigTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void cleanExpiredDeletesOnlyDayDirsOlderThanMaxAge() throws Exception {
        File root = tmp.getRoot();
        SimpleDateFormat f = new SimpleDateFormat(TraceConfig.DATE_PATTERN);
        // Directory names follow TraceConfig.DATE_PATTERN, and this one is dated ten days back.
        File old = new File(root, f.format(new Date(System.currentTimeMillis() - 10L * 86400000L)));
        File today = new File(root, f.format(new Date()));
        assertTrue(old.mkdirs() && today.mkdirs());
        assertTrue(new File(old, "1.log").createNewFile());
        // The last argument is the maximum age, three days, so only the ten-day-old directory is
        // past it.
        new TraceConfig(root, 10, 1024, 4096, "d", 1000, 10, ".log", 3L * 86400000L).cleanExpired();
        assertFalse(old.exists());
        assertTrue(today.exists());
    }
}
