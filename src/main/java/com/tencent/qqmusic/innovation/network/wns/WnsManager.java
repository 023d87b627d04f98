/*
 * Holds the process-wide WNS client state in static fields and drives its lifecycle. init hands
 * the Application and a listener with empty handlers to Global, and copies the engine's log
 * setting into both loggers. start then fetches the service and starts the client with the
 * engine's app id, the package version name and the given uid. It also registers a listener that
 * saves the server time as the wid, and connects. getWid, stopWns and the server-address helpers
 * read the same static wnsService that start assigns, and the uid bind helpers keep the bound uid
 * in a static field that service callbacks update.
 */
package com.tencent.qqmusic.innovation.network.wns;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.tencent.base.Global;
import com.tencent.qqmusic.innovation.common.filelog.MLog;
import com.tencent.qqmusic.innovation.network.NetworkEngineManager;
import com.tencent.wns.client.inte.Callbacks;
import com.tencent.wns.client.inte.Responses;
import com.tencent.wns.client.inte.WnsService;
import com.tencent.wns.client.inte.WnsServiceHolder;
import com.tencent.wns.client.log.ClientLogger;
import com.tencent.wns.log.WnsLogger;

public class WnsManager {
    private static final String LOG_TAG = "WnsManager";
    /**
     * Set only from the bind callback and cleared by stopWns or the unbind callback; a non-empty
     * value makes bindUid do nothing.
     */
    private static volatile String boundUid;
    private static WnsService wnsService;
    private static volatile WnsManager sWnsManager;
    /**
     * Only ever set to true in this class, so once start has run, later start calls return at
     * once, even after stopWns.
     */
    private static boolean started;
    public final WnsService.EventListener listener = new WnsService.EventListener() {

        @Override
        public final void onEvent() {
        }

        @Override
        public final void onEvent(String key, String value) {
        }
    };
    public boolean wnsEnabled = true;

    public static synchronized WnsManager getInstance() {
        WnsManager wnsManager;
        synchronized (WnsManager.class) {
            if (sWnsManager == null) {
                synchronized (WnsManager.class) {
                    if (sWnsManager == null) {
                        sWnsManager = new WnsManager();
                    }
                }
            }
            wnsManager = sWnsManager;
        }
        return wnsManager;
    }

    public final void init(Application app) {
        Global.init(app, this.listener);
        WnsLogger.getInstance().setLogEnabled(NetworkEngineManager.getInstance().engine.config.logEnabled);
        ClientLogger.getInstance().setLogEnabled(NetworkEngineManager.getInstance().engine.config.logEnabled);
    }

    public final void start(String uid) {
        if (!isStarted()) {
            wnsService = WnsServiceHolder.getService();
            String versionName = getVersionName(NetworkEngineManager.getInstance().getContext());
            WnsService service = wnsService;
            int appId = NetworkEngineManager.getInstance().engine.config.appId;
            // versionName is null when the context is missing or the package lookup fails, and it
            // is passed on unchanged.
            service.startClient(appId, versionName, uid, false, 1);
            wnsService.addActionListener(new WnsService.ActionListener() {

                @Override
                public final void onAction() {
                    // wnsService is static, so the callback reads whatever value the field holds
                    // when the action fires.
                    if (WnsManager.wnsService != null) {
                        MLog.d(WnsManager.LOG_TAG, "wid : " + WnsManager.wnsService.getServerTime());
                        NetworkEngineManager.getInstance().engine.saveWid(WnsManager.wnsService.getServerTime());
                    }
                }
            });
            // Connection errors of any kind are only logged, and started is still set below, so
            // calling start again does not retry a failed connect.
            try {
                wnsService.connect();
            } catch (Throwable e) {
                MLog.e(LOG_TAG, "wns start error : " + e.getMessage());
            }
            started = true;
        }
    }

    private void bindUid(final String uid) {
        final String str;
        if (!TextUtils.isEmpty(boundUid)) {
            str = "bindUid : uid has bind";
        } else if (sWnsManager == null) {
            str = "bindUid : sWnsManager is null";
        } else {
            // Expects start to have assigned wnsService, which is used here without a check.
            // boundUid is recorded only when the callback runs, whatever the response, so a second
            // call before that registers another callback.
            wnsService.addResponseCallback(uid, new Callbacks.ProfileCallback() {

                @Override
                public final void onResult(Responses.EmptyAckResponse response) {
                    MLog.i(WnsManager.LOG_TAG, "bindUid onBindFinished wnswid:" + response + " : " + WnsManager.wnsService.getServerTime());
                    if (response != null) {
                        MLog.i(WnsManager.LOG_TAG, "bindUid : onBindFinished :" + response.getWnsResultCode());
                    } else {
                        MLog.i(WnsManager.LOG_TAG, "bindUid : onBindFinished is null");
                    }
                    WnsManager.boundUid = uid;
                }
            });
            MLog.i(LOG_TAG, "bindUid wnswid :" + wnsService.getServerTime());
            return;
        }
        MLog.i(LOG_TAG, str);
    }

    /**
     * Returns 0 until start assigns the service; after that it is the service's server time, the
     * same value start's listener saves as the wid.
     */
    public static long getWid() {
        WnsService service = wnsService;
        if (service == null) {
            return 0;
        }
        return service.getServerTime();
    }

    /**
     * This helper and the two below use wnsService without a check and so need start to have run
     * first; resetServer passes a null host and port 0.
     */
    private static void setServerAddress(String host, int port) {
        wnsService.setDebugServer(host, port);
    }

    private static void useTestServer() {
        wnsService.setDebugServer("203.0.113.36", 8080);
    }

    private static void resetServer() {
        wnsService.setDebugServer(null, 0);
    }

    public static boolean isStarted() {
        MLog.d(LOG_TAG, "isStart : " + started);
        return started;
    }

    public static void stopWns() {
        WnsService service = wnsService;
        if (service != null) {
            // Only the bound uid and the connection are reset here; started stays true and
            // wnsService stays assigned.
            boundUid = null;
            service.disconnect();
        }
    }

    private static boolean isLoggedIn() {
        return NetworkEngineManager.getInstance().isEnabled();
    }

    private static String getVersionName(Context context) {
        if (context == null) {
            return null;
        }
        // Any lookup failure, including an unknown package name, is logged and becomes null.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
            return null;
        } catch (Exception e) {
            MLog.e(LOG_TAG, "getVersionName : " + e.getMessage());
            return null;
        }
    }

    private void unbindUid() {
        if (!TextUtils.isEmpty(boundUid)) {
            WnsService service = wnsService;
            if (service != null) {
                // boundUid is read when the callback is registered but cleared only when the
                // callback answers, whether or not a response arrived.
                service.addRequestCallback(boundUid, new Callbacks.RequestCallback() {

                    @Override
                    public final void onResponse(Responses.EmptyResponse response) {
                        if (response != null) {
                            MLog.i(WnsManager.LOG_TAG, "bindUid : onUnbindFinished :" + response.getWnsResultCode());
                        } else {
                            MLog.i(WnsManager.LOG_TAG, "bindUid : onUnbindFinished is null");
                        }
                        WnsManager.boundUid = null;
                    }
                });
            }
        }
    }

    public final void setWnsEnabled(boolean enabled) {
        this.wnsEnabled = enabled;
    }

    public final boolean isWnsEnabled() {
        MLog.d(LOG_TAG, "isWnsEnable : " + this.wnsEnabled);
        return this.wnsEnabled;
    }
}
