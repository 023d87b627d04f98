/*
 * Checks that a FileInputStreamDataSource whose open() failed on a missing file can be opened
 * again once the file exists.
 */
package com.tencent.qqmusic.common.id3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileInputStreamDataSourceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void openRetriesAfterTheFileWasMissing() throws Exception {
        File song = new File(folder.getRoot(), "song.mp3");
        FileInputStreamDataSource source = new FileInputStreamDataSource(song);
        try {
            source.open();
            // Reaching this line means open() did not throw for a missing file.
            fail();
        } catch (FileNotFoundException expected) {
        }
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(7);
        }
        source.open();
        // This is the single byte written above.
        assertEquals(7, source.read());
        source.close();
    }
}
