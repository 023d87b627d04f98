/*
 * Checks that cutFile moves a file onto a path that already exists: the destination's old content
 * must be replaced by the source's. Both files are temporary files created before the call.
 */
package com.tencent.qqmusiccommon.storage;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Util4FileTest {
    @Test
    public void cutFileReplacesAnExistingDestination() throws Exception {
        File src = File.createTempFile("cut", ".src");
        File dst = File.createTempFile("cut", ".dst");
        Files.write(src.toPath(), "new".getBytes());
        Files.write(dst.toPath(), "old".getBytes());
        Util4File.cutFile(src.getPath(), dst.getPath());
        assertEquals("new", new String(Files.readAllBytes(dst.toPath())));
    }
}
