/*
 * Two OpenSSLNative instances swap public keys from generatePubKeyPro, and each derives a secret
 * from the other's key with generatePriKeyPro. The two secrets must be equal and 32 bytes long:
 * the whole agreement result rather than a key cut from it.
 */
package com.tencent.wns.openssl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

// On the JDK's EC provider, which hands out no DES key from an agreement, not Conscrypt's.
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class OpenSSLNativeTest {
    @Test
    public void bothSidesAgreeOnTheFullSharedSecret() {
        com.tencent.base.Global.init(RuntimeEnvironment.getApplication());
        OpenSSLNative a = new OpenSSLNative();
        OpenSSLNative b = new OpenSSLNative();
        byte[] pubA = a.generatePubKeyPro("");
        byte[] pubB = b.generatePubKeyPro("");
        byte[] shared = a.generatePriKeyPro(pubB, "");
        assertEquals(32, shared.length);
        assertArrayEquals(shared, b.generatePriKeyPro(pubA, ""));
    }
}
