/*
 * Eagerly created singleton that owns the NetworkEngine and starts the network stack from it. init
 * stores the engine once and runs initServices: the task executor, the network service and its
 * binding, then either a WnsManager session or a plain Global init. release stops the session,
 * then unbinds and stops the service. Most getters dereference engine, so they, and any Network
 * call that checks isEnabled, need init to have run first.
 */
package com.tencent.qqmusic.innovation.network;

import android.content.Context;
import android.content.Intent;

import com.tencent.base.Global;
import com.tencent.qqmusic.innovation.common.filelog.Logger;
import com.tencent.qqmusic.innovation.network.service.NetworkService;
import com.tencent.qqmusic.innovation.network.service.NetworkServiceHelper;
import com.tencent.qqmusic.innovation.network.task.AsyncTask;
import com.tencent.qqmusic.innovation.network.wns.WnsManager;

public final class NetworkEngineManager {
    private static String TAG = "NetworkEngineManager";

    private static NetworkEngineManager INSTANCE = new NetworkEngineManager();

    public NetworkEngine engine;

    public boolean sessionEnabled = true;

    public static NetworkEngineManager getInstance() {
        return INSTANCE;
    }

    private NetworkEngineManager() {
        engine = null;
    }

    public synchronized void init(NetworkEngine engine) {
        Logger.info(TAG, "[init] enter.");

        // initialized is static and set together with engine, so any later call returns here; the
        // engine null check guards the same one-time setup.
        if (initialized) {
            return;
        }

        if (this.engine == null) {
            initialized = true;
            this.engine = engine;

            initServices();
        }

        Logger.info(TAG, "[init] done.");
    }


    private static boolean initialized = false;

    public void release() {
        NetworkEngineManager.initialized = false;
        if (engine.getConfig().sessionEnabled) {
            WnsManager.getInstance().stopWns();
        }
        Network.getInstance().unbindService();
        Context context = engine.getConfig().application;
        if (context != null) {
            context.stopService(new Intent(context, NetworkService.class));
        }
    }

    private void initServices() {
        // 任务处理
        AsyncTask.init();

        // Network服务
        NetworkServiceHelper.start(this.engine.getConfig().application);
        // Binding starts at init; remote requests that arrive before the connection completes are
        // queued by Network and resent on connect.
        Network.getInstance().bindService();

        // 鉴权处理
        sessionEnabled = engine.getConfig().sessionEnabled;
        if (engine.getConfig().sessionEnabled) {
            WnsManager.getInstance().init(engine.getConfig().application);
            WnsManager.getInstance().start(engine.getConfig().baseUrl);
        } else {
            Global.init(engine.getConfig().application, null);
        }
    }

    private static long getCurrentTimeMillis() {
        return WnsManager.getInstance().getWid();
    }

    public NetworkEngine getEngine() {
        return engine;
    }

    public Context getContext() {
        return engine.getConfig().application;
    }

    public boolean isEnabled() {
        return this.engine.getConfig().enabled;
    }

    public boolean isSessionEnabled() {
        return sessionEnabled;
    }
}
