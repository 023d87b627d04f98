/*
 * Checks crash storage through CrashReport. With a strategy capped at two stored records, three
 * handled crashes leave only two files in fireeye/crash under the app's files directory. After
 * re-initialising with a listener that refuses to save and reports the crash as not handled,
 * handleCrash returns false and nothing is written.
 */
package com.lordaren.fireeye.crash.export.eup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CrashReportTest {

    /**
     * Builds a listener in which only onCrashSaving (save) and onCrashHandleEnd (handled) vary;
     * the other methods return fixed values, so the test steers the outcome through these two
     * flags alone.
     */
    static CrashHandleListener listener(final boolean save, final boolean handled) {
        return new CrashHandleListener() {
            public void onCrashHandleStart(boolean n) { }
            public String getCrashExtraMessage(boolean n, String t, String a, String s, int c, long time) { return "extra"; }
            public byte[] getCrashExtraData(boolean n, String t, String a, String s, int c, long time) { return null; }
            public boolean onCrashSaving(boolean n, String t, String a, String s, int c, long time,
                    String i, String m, String th, String r) { return save; }
            public boolean onCrashHandleEnd(boolean n) { return handled; }
        };
    }

    @Test
    public void keepsAtMostMaxStoredNumRecordsAndSkipsRefusedOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CrashStrategyBean strategy = new CrashStrategyBean();
        strategy.setMaxStoredNum(2);
        CrashReport.initCrashReport(context, "id", listener(true, true), null, false, strategy);
        for (int i = 0; i < 3; i++) {
            assertTrue(CrashReport.handleCrash(false, "java.lang.Error", "m" + i, "stack", "main"));
            Thread.sleep(5);
        }
        File dir = new File(context.getFilesDir(), "fireeye/crash");
        // Three crashes against a cap of two leave two records on disk.
        assertEquals(2, dir.listFiles().length);

        CrashReport.initCrashReport(context, "id", listener(false, false), null, false, strategy);
        // The earlier records are cleared first, so the zero count below reflects only the refused
        // crash.
        for (File f : dir.listFiles()) f.delete();
        assertFalse(CrashReport.handleCrash(false, "java.lang.Error", "m", "stack", "main"));
        assertEquals(0, dir.listFiles().length);
    }
}
