/*
 * Logs one long info line, then polls the log directory, up to 100 times 50 ms apart, until a file
 * holds that line.
 */
package com.tencent.qqmusic.innovation.common.filelog;

import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void infoLinesReachTheLogFile() throws Exception {
        // The body is exactly BUFFER_SIZE characters, so one line is as large as the writer's
        // buffer.
        char[] body = new char[FileLogWriter.BUFFER_SIZE];
        Arrays.fill(body, 'x');
        Logger.info("LoggerTest", new String(body));
        for (int i = 0; i < 100; i++) {
            File[] files = new File(Logger.getLogDir()).listFiles();
            // listFiles returns null while the directory is missing, and that case counts as no
            // files.
            for (File f : files == null ? new File[0] : files) {
                if (new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("[LoggerTest]xxx")) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        fail("no log file holds the line");
    }
}
