/*
 * Checks that DbTicketCache keeps A2 tickets in a database under their account, and that getAllA2
 * returns a ticket only when it is paired with a LoginRecord saved for that account. setUp points
 * Global at the Robolectric application and clears the cache's static store. The ticket helper
 * gives bundles that differ only by key. The test first checks that a null ticket is refused and
 * that an unknown account reads as null. It then stores tickets for three accounts but saves a
 * login record for only one of them.
 */
package com.tencent.wns.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.tencent.base.Global;
import com.tencent.wns.data.ByteBundle;
import com.tencent.wns.data.LoginRecord;
import com.tencent.wns.ticket.SqliteTicketStore;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbTicketCacheTest {
    @Before
    public void setUp() throws Exception {
        Global.init(RuntimeEnvironment.getApplication());
        // the cache keeps one store a process; each test has its own files, so it starts afresh
        java.lang.reflect.Field store = DbTicketCache.class.getDeclaredField("store");
        store.setAccessible(true);
        // A null receiver is accepted only because the field is static; the second null is the
        // value written over the kept store.
        store.set(null, null);
    }

    private static ByteBundle ticket(String key) {
        ByteBundle a2 = new ByteBundle();
        a2.setKey(key.getBytes(StandardCharsets.US_ASCII));
        a2.setBody("body".getBytes(StandardCharsets.US_ASCII));
        return a2;
    }

    @Test
    public void ticketsComeBackFromTheDatabaseUnderTheirLoginRecord() {
        // A null ticket makes putA2 return false and store nothing, as the null read that follows
        // shows.
        assertFalse(DbTicketCache.putA2("10001", null));
        assertNull(DbTicketCache.getA2("10001"));
        DbTicketCache.putA2("10001", ticket("a2-key"));
        ByteBundle read = DbTicketCache.getA2("10001");
        assertArrayEquals("a2-key".getBytes(StandardCharsets.US_ASCII), read.getKey());
        assertArrayEquals("body".getBytes(StandardCharsets.US_ASCII), read.getBody());

        LoginRecord record = new LoginRecord();
        record.account = "10002";
        record.uin = 10002L;
        new SqliteTicketStore(Global.getContext()).saveLoginInfo(record);
        DbTicketCache.putA2("10002", ticket("with-login"));
        DbTicketCache.putA2("10003", ticket("no-login"));

        // Tickets exist for 10001, 10002 and 10003, but only 10002 has a record from
        // SqliteTicketStore, so accounts lacking one are dropped rather than keyed by null.
        HashMap<LoginRecord, ByteBundle> all = DbTicketCache.getAllA2();
        assertEquals(1, all.size()); // 10001 has no login record either
        Map.Entry<LoginRecord, ByteBundle> only = all.entrySet().iterator().next();
        assertEquals("10002", only.getKey().account);
        assertArrayEquals("with-login".getBytes(StandardCharsets.US_ASCII), only.getValue().getKey());
    }
}
