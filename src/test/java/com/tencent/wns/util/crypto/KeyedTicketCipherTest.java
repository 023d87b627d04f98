/*
 * Checks KeyedTicketCipher with a 16-byte key. Encrypted lengths must be multiples of 8, and the
 * plaintext must not show at the front of the output. Decrypting with another key, or an input cut
 * short, must give null.
 */
package com.tencent.wns.util.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class KeyedTicketCipherTest {
    private final byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void roundTripPadsToBlocks() {
        KeyedTicketCipher cipher = new KeyedTicketCipher((byte) 1, key);
        for (int len : new int[] {0, 1, 6, 7, 8, 100}) {
            byte[] data = new byte[len];
            Arrays.fill(data, (byte) 7);
            byte[] enc = cipher.encrypt(data);
            assertEquals(0, enc.length % 8);
            // The len > 0 guard skips length 0, whose empty prefix would always match.
            assertFalse(len > 0 && Arrays.equals(data, Arrays.copyOf(enc, len)));
            assertArrayEquals(data, cipher.decrypt(enc));
        }
    }

    @Test
    public void wrongKeyOrBadLengthGivesNull() {
        byte[] enc = new KeyedTicketCipher((byte) 1, key).encrypt("ticket".getBytes(StandardCharsets.US_ASCII));
        assertNull(new KeyedTicketCipher((byte) 1, "fedcba9876543210".getBytes(StandardCharsets.US_ASCII)).decrypt(enc));
        // Dropping one byte leaves a length that is no multiple of 8.
        assertNull(new KeyedTicketCipher((byte) 1, key).decrypt(Arrays.copyOf(enc, enc.length - 1)));
    }
}
