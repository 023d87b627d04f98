/*
 * Checks how EncryptTypes reads an encryption type from a file name's suffix, including unknown
 * suffixes and a null name.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.crypto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptTypesTest {
    @Test
    public void cacheNameSuffixGivesTheEncryption() {
        // CacheSongManager names an encrypted cache "<key>.<fingerprint hash>.1".
        assertEquals(1, EncryptTypes.getEncryptTypeFromName("/cache/M500abc.mp3.123.1"));
        assertEquals(2, EncryptTypes.getEncryptTypeFromName("/cache/M500abc.mp3.2"));
        // Here the type comes from the extension itself rather than from a trailing number.
        assertEquals(3, EncryptTypes.getEncryptTypeFromName("/music/abc.bkcflac"));
    }

    @Test
    public void plainOrUnknownSuffixIsUnencrypted() {
        assertEquals(0, EncryptTypes.getEncryptTypeFromName("/music/abc.mp3"));
        // A numeric suffix with no known type still maps to 0.
        assertEquals(0, EncryptTypes.getEncryptTypeFromName("/cache/abc.7"));
        assertEquals(0, EncryptTypes.getEncryptTypeFromName(null));
    }
}
