/*
 * Asks SoLibraryManager to load a library name that exists nowhere, and expects false rather than
 * an exception.
 */
package com.tencent.qqmusic.innovation.common.util.nativelib;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoLibraryManagerTest {

    @Test
    public void aMissingLibraryIsReportedNotLoaded() {
        assertFalse(SoLibraryManager.loadLibrary("no_such_lib"));
    }
}
