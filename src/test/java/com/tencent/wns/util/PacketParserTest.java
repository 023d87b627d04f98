/*
 * Saves two sessions for one uin in AccountStore, the second saved over the first. It then checks
 * that PacketParser.createCryptor chooses the ticket that belongs to the parser's current
 * sessionKey. A body encrypted under the old ticket is read while sessionKey is the old key, and
 * one under the new ticket while it is the new key. So an answer made before the replacement still
 * decrypts.
 */
package com.tencent.wns.util;

import static org.junit.Assert.assertArrayEquals;

import com.tencent.base.Global;
import com.tencent.wns.account.AccountStore;
import com.tencent.wns.data.SessionData;
import com.tencent.wns.util.crypto.KeyedTicketCipher;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PacketParserTest {
    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void answerUnderTheReplacedKeyIsReadWithTheOldTicket() {
        Global.init(RuntimeEnvironment.getApplication());
        long uin = 4242L;
        byte[] oldKey = bytes("old-session-key");
        byte[] oldTicket = bytes("0123456789abcdef");
        byte[] newKey = bytes("new-session-key");
        byte[] newTicket = bytes("fedcba9876543210");
        AccountStore.saveSession(uin, new SessionData(uin, oldKey, oldTicket), false);
        AccountStore.saveSession(uin, new SessionData(uin, newKey, newTicket), false);
        byte[] body = bytes("downstream");
        PacketParser parser = new PacketParser();

        parser.sessionKey = oldKey;
        // The parser gets only the session key and uin, so the ticket has to come from what
        // AccountStore kept.
        assertArrayEquals(body, parser.createCryptor((byte) 1, uin)
                .decrypt(new KeyedTicketCipher((byte) 1, oldTicket).encrypt(body)));

        parser.sessionKey = newKey;
        assertArrayEquals(body, parser.createCryptor((byte) 1, uin)
                .decrypt(new KeyedTicketCipher((byte) 1, newTicket).encrypt(body)));
    }
}
