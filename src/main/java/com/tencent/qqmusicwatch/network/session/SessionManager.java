package com.tencent.qqmusicwatch.network.session;

import com.tencent.qqmusicwatch.common.Logger;
import com.tencent.qqmusicwatch.network.request.NetworkRequests;

/**
 * Holds the legacy requests' session: the cached user id and device id with a session id made from
 * them (SessionHelper.buildSessionId). States: 0 none, 1 requesting, 2 ready, 3 reset.
 * Requests that wait for a session are sent once it is ready.
 */
public final class SessionManager {
    private static final String TAG = "MusicSession#SessionManager";
    public static final int STATE_NONE = 0;
    public static final int STATE_REQUESTING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_RESET = 3;

    public static final SessionManager Companion = new SessionManager();

    /** A user id handed over from another process; none is set in this one. */
    public static final class IpcUid {
        public String uid;
    }

    public static final class SessionManagerHolder {
        public static SessionManager getInstance() {
            return Companion;
        }
    }

    public static final class InstanceHolder {
        public static SessionManager getInstance() {
            return Companion;
        }
    }

    public SessionInfo currentSession;
    public SessionInfo sessionInfo;
    public IpcUid ipcUid;
    private int state = STATE_NONE;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return Companion;
    }

    public synchronized boolean isSessionReady() {
        return state == STATE_READY && currentSession != null;
    }

    /** A made session that was not reset since. */
    public synchronized boolean isSessionValid() {
        return currentSession != null && state != STATE_RESET && !currentSession.getSessionKey().isEmpty();
    }

    public synchronized boolean isEnabled() {
        return currentSession != null && currentSession.enabled;
    }

    public synchronized void setState(int state) {
        this.state = state;
    }

    /** Sets the state; a state of none or reset makes the session again. */
    public void updateState(int state) {
        setState(state);
        if (state == STATE_NONE || state == STATE_RESET) {
            requestSession(state);
        }
    }

    /** Makes the session unless it is ready, then sends the requests that waited for it. */
    public void requestSession(int reason) {
        synchronized (this) {
            if (state == STATE_READY && currentSession != null) {
                return;
            }
            Logger.info(TAG, "requestSession reason: " + reason);
            state = STATE_REQUESTING;
            SessionInfo session = new SessionInfo();
            session.setSessionKey(SessionHelper.buildSessionId(session.getUserId()));
            SessionCache.saveSession(session);
            currentSession = session;
            sessionInfo = session;
            state = STATE_READY;
        }
        NetworkRequests.INSTANCE.resumeBlockedRequests();
    }

    public void checkSession() {
        if (!isSessionReady()) {
            requestSession(STATE_NONE);
        }
    }
}
