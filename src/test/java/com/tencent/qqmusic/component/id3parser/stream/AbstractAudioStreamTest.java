/*
 * Checks that rewind(n) on a FileAudioStream sets an absolute position.
 */
package com.tencent.qqmusic.component.id3parser.stream;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class AbstractAudioStreamTest {
    @Test
    public void rewindMovesToTheGivenPosition() throws Exception {
        File file = File.createTempFile("stream", ".bin");
        Files.write(file.toPath(), new byte[]{10, 11, 12, 13, 14});
        FileAudioStream stream = new FileAudioStream(file);
        stream.open();
        stream.readByte();
        // After one byte the position is 1; rewind(3) lands on index 3, which holds 13.
        stream.rewind(3);
        assertEquals(13, stream.readByte());
        stream.close();
    }
}
