package com.tencent.wns.session;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tencent.wns.config.ConfigHelper;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.protocol.BaseRequest;
import com.tencent.wns.data.protocol.GetConfigRequest;
import com.tencent.wns.data.protocol.HeartBeatRequest;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.service.WnsNotifier;
import com.tencent.wns.stat.StatRecord;
import com.tencent.wns.stat.StatReporter;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the sessions of the channel: the main session, the one requests go out on (active) and a
 * second (slaver) session opened beside it. state is 0 closed, 1 opening, 2 main session open,
 * 3 slaver session only, 4 main and slaver open, 5 slaver opening. Requests sent while no session
 * is open wait and go out when one opens. Servers come from the debug server (the
 * "wns.debug.ip" extra) when one is set, else from the server list.
 */
public final class SessionHub {
    private static final String TAG = "WNS#SessionManager";
    private static final SessionHub INSTANCE = new SessionHub();
    /** The hub's thread; message 10 (no request waits for an ack) checks for power saving. */
    public static Handler handler;

    public int state = 0;
    public WnsGlobal.RuntimeState runtimeState = WnsGlobal.RuntimeState.Foreground;
    public WnsSession mainSession;
    public WnsSession activeSession;
    public WnsSession slaverSession;
    public final List<WnsSession> idleSessions = new CopyOnWriteArrayList<WnsSession>();
    public long uin;
    public boolean reconnectEnabled = true;
    public ServerProfile serverProfile;
    public ServerProfile nextProfile;
    public long lastReconnectTime;
    public long heartbeatAccountId;
    public int heartbeatRetryCount;
    private ServerManager serverManager;
    private final Queue<BaseRequest> waiting = new ConcurrentLinkedQueue<BaseRequest>();

    static {
        HandlerThread thread = new HandlerThread("WnsSessionHub");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 10) {
                    new PowerSavingTask(INSTANCE).run();
                }
            }
        };
    }

    private SessionHub() {
    }

    public static SessionHub getInstance() {
        return INSTANCE;
    }

    public void setState(int state) {
        WnsLogger.info(TAG, "state " + this.state + " -> " + state);
        this.state = state;
    }

    public void setActiveSession(WnsSession session) {
        activeSession = session;
    }

    /** Starts the server choice again: the debug server when one is set, else the server list. */
    public void findServer(boolean background) {
        String debug = ConfigHelper.getDebugServer();
        serverManager = debug != null ? new TestServerManager(debug) : MultiServerManager.getInstance();
        ServerProfile[] servers = serverManager.reset(background);
        serverProfile = servers != null && servers.length > 0 ? servers[0] : null;
    }

    /** The server to try after failed; null when none is left. */
    public ServerProfile getNextProfile(ServerProfile failed) {
        if (serverManager == null) {
            findServer(!WnsGlobal.isForeground());
            return serverProfile;
        }
        ServerProfile[] servers = serverManager.getNextServers(failed, 0);
        return servers != null && servers.length > 0 ? servers[0] : null;
    }

    /** Opens a session for the account on the first server. */
    public void openSession(long uin) {
        this.uin = uin;
        findServer(!WnsGlobal.isForeground());
        nextProfile = serverProfile;
        reconnect();
    }

    /** Opens a new main session on nextProfile (the first server when none is chosen). */
    public void reconnect() {
        if (nextProfile == null) {
            findServer(!WnsGlobal.isForeground());
            nextProfile = serverProfile;
        }
        if (nextProfile == null) {
            WnsLogger.error(TAG, "reconnect: no server");
            failWaiting(520, "no server");
            setState(0);
            return;
        }
        if (mainSession != null) {
            mainSession.close();
        }
        mainSession = new WnsSession();
        serverProfile = nextProfile;
        setState(1);
        if (!mainSession.openSession(uin, serverProfile, true)) {
            setState(0);
        }
    }

    /** The server asked for a new connection: the sessions are closed and opened again. */
    public void triggerReconnect(long wid) {
        WnsLogger.warn(TAG, "triggerReconnect wid=" + wid);
        handler.post(new CloseSessionTask(this, 515));
        handler.post(new ReconnectTask(this));
    }

    public static void onSessionOpened(WnsSession session, int needRedirect) {
        SessionHub hub = INSTANCE;
        if (needRedirect == 1 && session.getRedirectProfile() != null) {
            session.openSession(hub.uin, session.getRedirectProfile(), true);
            return;
        }
        hub.sendDataStatics(hub.uin, session, 0, true, (byte) 0);
        if (session == hub.slaverSession) {
            hub.setState(hub.state == 5 ? 4 : hub.state);
            return;
        }
        synchronized (hub) {
            hub.mainSession = session;
            hub.setActiveSession(session);
            hub.setState(2);
            if (hub.serverManager != null) {
                hub.serverManager.saveRecentlyProfile(session.getServerProfile());
            }
            BaseRequest request;
            while ((request = hub.waiting.poll()) != null) {
                session.handleRequest(request);
            }
        }
    }

    public static void onSessionOpenFailed(WnsSession session, int errorCode) {
        SessionHub hub = INSTANCE;
        hub.sendDataStatics(hub.uin, session, errorCode, false, (byte) 0);
        if (session == hub.slaverSession) {
            hub.closeSlaverSession();
            return;
        }
        ServerProfile next = hub.getNextProfile(session.getServerProfile());
        if (next != null) {
            hub.serverProfile = next;
            session.openSession(hub.uin, next, true);
            return;
        }
        hub.setState(0);
        hub.failWaiting(errorCode, "open session failed");
    }

    /** A session broke: it is dropped and, while reconnecting is on, a new one is opened. */
    public static void onSessionError(WnsSession session, int errorCode) {
        SessionHub hub = INSTANCE;
        WnsLogger.error(TAG, "session error " + errorCode);
        if (session == hub.slaverSession) {
            hub.closeSlaverSession();
            return;
        }
        session.close();
        if (session == hub.activeSession) {
            hub.setActiveSession(null);
        }
        if (session == hub.mainSession) {
            hub.mainSession = null;
            hub.setState(0);
            if (hub.reconnectEnabled) {
                handler.post(new ReconnectTask(hub));
            }
        }
    }

    /** Puts the slaver session aside after a while, when the app is not in the foreground. */
    public void enterPowerSavingMode() {
        if (runtimeState != WnsGlobal.RuntimeState.Foreground) {
            handler.postDelayed(new PowerSavingTask(this),
                    ConfigManager.getInstance().settingsHandler.getLong("PowerSavingDelay", 60000L));
        }
    }

    public void closeSlaverSession() {
        if (slaverSession != null) {
            slaverSession.close();
            slaverSession = null;
        }
        if (state >= 3) {
            setState(mainSession != null ? 2 : 0);
        }
    }

    /** Records how opening a session went: account, server, code and time taken. */
    public void sendDataStatics(long uin, WnsSession session, int code, boolean success, byte reason) {
        StatRecord record = StatReporter.getInstance().createRecord();
        record.put(10, "wnscloud.internal.session");
        record.put(9, Long.valueOf(uin));
        record.put(11, Integer.valueOf(code));
        if (session != null) {
            ServerProfile profile = session.getServerProfile();
            if (profile != null) {
                record.put(15, profile.mServerIP);
                record.put(16, Integer.valueOf(profile.mServerPort));
            }
            record.put(12, Long.valueOf(session.getOpenCost()));
        }
        record.put(17, "success=" + success + ",reason=" + reason);
        StatReporter.getInstance().report(record);
    }

    public void prepareHeartbeat() {
        runtimeState = WnsGlobal.getRuntimeState();
    }

    /** Sends a heartbeat on the given session, or through the active one when it is null. */
    public void sendHeartbeat(long accountId, Session session, int retry, boolean background, byte scene) {
        HeartBeatRequest request = new HeartBeatRequest(accountId, (byte) 4, (byte) 0, (byte) (background ? 1 : 0), false, scene);
        request.setTimeout((int) ConfigManager.getInstance().settingsHandler.getLong("RequestTimeout", 60000L));
        if (session instanceof WnsSession && ((WnsSession) session).isOpenSuccess()) {
            ((WnsSession) session).handleRequest(request);
        } else {
            sendRequest(request);
        }
    }

    /** Sends the request on the open session, or keeps it until one is open. */
    public synchronized boolean sendRequest(BaseRequest request) {
        if (request == null) {
            return false;
        }
        WnsSession session = activeSession;
        if (session != null && session.isOpenSuccess()) {
            return session.handleRequest(request);
        }
        waiting.add(request);
        if (state == 0) {
            openSession(request.getUin());
        }
        return true;
    }

    /** A request the session could not send goes out again on the next open session. */
    public void sendRequestNotSentNotify(BaseRequest request) {
        sendRequest(request);
    }

    /** The account may not use this service: the client gets the code, the message and the download url. */
    public void sendAccessUnAuthNotify(int code, String message, String url) {
        WnsNotifier.sendEvent(11, code, message, url);
    }

    public void deliverRequestResult(BaseRequest request, int flag) {
        request.deliverResult();
    }

    /** One TLV piece of a response: handed to the request's callback as it comes. */
    public void deliverPullResult(SessionData data, int flag) {
        data.getPacket().deliverData(false, data.getData());
    }

    /** The server changed the client's cookies: the configuration is fetched again. */
    public void handleCSCookies(String command) {
        GetConfigRequest request = new GetConfigRequest(uin);
        request.setTimeout((int) ConfigManager.getInstance().settingsHandler.getLong("RequestTimeout", 60000L));
        request.setCallback(new ConfigPushCallback(this));
        sendRequest(request);
    }

    /** Closes the sessions of the account; waiting requests fail when clear is set. */
    public void logout(long accountId, boolean clear, boolean notify) {
        if (accountId != uin) {
            return;
        }
        new CloseSessionTask(this, 514).run();
        if (clear) {
            failWaiting(514, "logout");
        }
    }

    private void failWaiting(int code, String message) {
        BaseRequest request;
        while ((request = waiting.poll()) != null) {
            request.onError(code, message);
        }
    }
}
