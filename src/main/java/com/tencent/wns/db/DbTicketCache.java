package com.tencent.wns.db;

import com.tencent.base.Global;
import com.tencent.wns.data.ByteBundle;
import com.tencent.wns.data.LoginRecord;
import com.tencent.wns.data.SessionData;
import com.tencent.wns.ticket.SqliteTicketStore;
import com.tencent.wns.ticket.TicketStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The client's copy of the service's tickets, read from the shared ticket database when the
 * service can't be asked: the B2 session by uin and login type, the A2 ticket by account.
 */
public final class DbTicketCache {
    private static TicketStore store;

    private static synchronized TicketStore store() {
        if (store == null) {
            store = new SqliteTicketStore(Global.getContext());
        }
        return store;
    }

    public static SessionData getB2(long uin, int loginType) {
        return store().getIpInfo(String.valueOf(uin), loginType);
    }

    public static ByteBundle getA2(String account) {
        return account == null ? null : store().getA2Ticket(account);
    }

    /** Keeps the service's answer; a null ticket leaves the stored one. */
    public static boolean putA2(String account, ByteBundle ticket) {
        return account != null && ticket != null && store().saveA2Ticket(account, ticket);
    }

    public static List<LoginRecord> listLogins() {
        return store().getLoginInfoList();
    }

    /** Each stored A2 ticket under the login record of its account; tickets without one are left out. */
    public static HashMap<LoginRecord, ByteBundle> getAllA2() {
        HashMap<String, ByteBundle> tickets = store().getA2Tickets();
        if (tickets == null) {
            return null;
        }
        HashMap<LoginRecord, ByteBundle> result = new HashMap<LoginRecord, ByteBundle>();
        for (Map.Entry<String, ByteBundle> e : tickets.entrySet()) {
            LoginRecord record = store().getLoginInfo(e.getKey());
            if (record != null) {
                result.put(record, e.getValue());
            }
        }
        return result;
    }
}
