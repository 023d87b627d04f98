package com.tencent.wns.account;

import com.tencent.base.Global;
import com.tencent.wns.data.ByteBundle;
import com.tencent.wns.data.SessionData;
import com.tencent.wns.ticket.SqliteTicketStore;
import com.tencent.wns.ticket.TicketStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The service's B2 sessions by account: kept in memory and, when asked, in the ticket database
 * (login type 0, where the client's DbTicketCache reads them when the service can't be asked).
 */
public final class AccountStore {
    private static final Map<Long, SessionData> SESSIONS = new ConcurrentHashMap<Long, SessionData>();
    /** The session each new one replaced: answers sent under its key may still arrive. */
    private static final Map<Long, SessionData> PREVIOUS = new ConcurrentHashMap<Long, SessionData>();
    private static TicketStore store;

    private static synchronized TicketStore store() {
        if (store == null) {
            store = new SqliteTicketStore(Global.getContext());
        }
        return store;
    }

    /** A null session is ignored. */
    public static void saveSession(long uin, SessionData session, boolean persist) {
        if (session == null) {
            return;
        }
        SessionData old = SESSIONS.put(uin, session);
        if (old != null && old != session) {
            PREVIOUS.put(uin, old);
        }
        if (persist) {
            store().saveIpInfo(String.valueOf(uin), session, 0);
        }
    }

    /** Whether a session with both its key and its ticket is known for the account, in memory or stored. */
    public static boolean hasSession(String account, long uin) {
        SessionData session = SESSIONS.get(uin);
        if (session == null && account != null) {
            session = store().getIpInfo(account, 0);
            if (session != null) {
                SessionData old = SESSIONS.put(uin, session);
        if (old != null && old != session) {
            PREVIOUS.put(uin, old);
        }
            }
        }
        return session != null && session.getSessionKey() != null && session.getTicket() != null;
    }

    /** The account's session, from memory or else the stored one; null when there is none. */
    public static SessionData getCurrentSession(long uin) {
        SessionData session = SESSIONS.get(uin);
        if (session == null) {
            session = store().getIpInfo(String.valueOf(uin), 0);
            if (session != null) {
                SESSIONS.put(uin, session);
            }
        }
        return session;
    }

    public static SessionData getPreviousSession(long uin) {
        return PREVIOUS.get(uin);
    }

    /** The account's stored A2 ticket; null when there is none. */
    public static ByteBundle getByteBundle(long uin) {
        return store().getA2Ticket(String.valueOf(uin));
    }

    /** The server no longer knows the account's session: it is forgotten, in memory and stored. */
    public static void invalidate(long uin) {
        SessionData old = SESSIONS.remove(uin);
        if (old != null) {
            PREVIOUS.put(uin, old);
        }
        store().deleteIpInfo(String.valueOf(uin), 0);
    }
}
