/*
 * Checks AccountStore's session saving and lookup, with Global initialised to the test application
 * before each test. Sessions are built from ASCII key and ticket bytes. After saveSession the
 * account counts as having a session, and DbTicketCache.getB2 returns the same bytes. A session
 * saved with a null key does not count.
 */
package com.tencent.wns.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.base.Global;
import com.tencent.wns.data.SessionData;
import com.tencent.wns.db.DbTicketCache;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {
    @Before
    public void setUp() {
        Global.init(RuntimeEnvironment.getApplication());
    }

    private static SessionData session(String key, String ticket) {
        SessionData data = new SessionData();
        // A null key stays null rather than being encoded, which the second test relies on.
        data.setSessionKey(key == null ? null : key.getBytes(StandardCharsets.US_ASCII));
        data.setTicket(ticket.getBytes(StandardCharsets.US_ASCII));
        return data;
    }

    @Test
    public void savedSessionIsStoredForTheClient() {
        // Proving the account absent first shows that the true below comes from this save.
        assertFalse(AccountStore.hasSession("20001", 20001L));
        AccountStore.saveSession(20001L, session("b2-key", "b2"), true);
        assertTrue(AccountStore.hasSession("20001", 20001L));
        SessionData stored = DbTicketCache.getB2(20001L, 0);
        assertArrayEquals("b2-key".getBytes(StandardCharsets.US_ASCII), stored.getSessionKey());
        assertArrayEquals("b2".getBytes(StandardCharsets.US_ASCII), stored.getTicket());
    }

    @Test
    public void sessionWithoutKeyDoesNotCount() {
        AccountStore.saveSession(20002L, session(null, "b2"), false);
        assertFalse(AccountStore.hasSession("20002", 20002L));
        // An account that was never saved is also reported without a session.
        assertFalse(AccountStore.hasSession("20003", 20003L));
    }
}
