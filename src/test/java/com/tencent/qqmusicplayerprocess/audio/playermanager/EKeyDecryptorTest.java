/*
 * Runs decryptFile on a four-byte temporary file, with the destination path beside it. The
 * destination is named but never created, so dest.exists() afterwards shows whether the call wrote
 * anything. Both files are deleted in finally, whether the call throws, returns, or fail() fires.
 */
package com.tencent.qqmusicplayerprocess.audio.playermanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EKeyDecryptorTest {

    /** Without the native library nothing is decrypted: decryptFile fails and writes no plain copy. */
    @Test
    public void decryptFileFailsWithoutNativeLibrary() throws Exception {
        // This precondition ensures the failure path is what gets exercised below.
        assertFalse(EKeyDecryptor.canDecrypt());
        File src = File.createTempFile("song", ".efe");
        Files.write(src.toPath(), new byte[]{1, 2, 3, 4});
        File dest = new File(src.getParentFile(), src.getName() + ".out");
        try {
            EKeyDecryptor.decryptFile(src.getPath(), dest.getPath(), "key");
            fail("decryptFile must fail without the library");
        } catch (IOException expected) {
            assertFalse(dest.exists());
        } finally {
            src.delete();
            dest.delete();
        }
    }
}
