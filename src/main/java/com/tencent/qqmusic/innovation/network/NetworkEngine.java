/*
 * Holds a NetworkConfig, answers queries on it, and implements NetworkInitCallback by forwarding
 * each overridden callback method to config.initCallback. NetworkEngineManager stores the instance
 * at init and later reads its config for the context, the enabled flag and session setup.
 */
package com.tencent.qqmusic.innovation.network;

import android.content.SharedPreferences;

import com.tencent.qqmusic.innovation.network.callback.NetworkInitCallback;
import com.tencent.qqmusic.innovation.network.callback.NetworkStorage;

/**
 * 网络引擎.
 * (使用方式)
 * NetworkEngine engine = NetworkEngine.newBuilder().build();
 * NetworkEngineManager.getInstance().init(engine);
 */
public final class NetworkEngine implements NetworkInitCallback {

    public NetworkConfig config;

    /**
     * The config is held by reference, so later changes made through the builder or the public
     * field show up here.
     */
    public NetworkEngine(NetworkConfig config) {
        this.config = config;
    }

    public static NetworkEngineBuilder newBuilder() {
        return new NetworkEngineBuilder();
    }

    private boolean isEnabled() {
        return config.enabled;
    }

    @Override
    public final SharedPreferences getSharedPreferences(String name, int mode) {
        return config.initCallback.getSharedPreferences(name, mode);
    }

    @Override
    public final NetworkStorage getStorage(int key) {
        return config.initCallback.getStorage(key);
    }

    @Override
    public final void saveWid(long wid) {
        config.initCallback.saveWid(wid);
    }
    @Override
    public final boolean isSessionReady() {
        return config.initCallback.isSessionReady();
    }

    public NetworkConfig getConfig() {
        return config;
    }

    public int getAppId() {
        return config.appId;
    }

    public boolean isDebug() {
        return config.debug;
    }

    public boolean isCacheEnabled() {
        return config.cacheEnabled;
    }

    public boolean isReportEnabled() {
        return config.reportEnabled;
    }

    public boolean isLogEnabled() {
        return config.logEnabled;
    }

    public int getMaxRetry() {
        return config.maxRetry;
    }
}
