/*
 * Fluent builder that writes into one NetworkConfig and, after checking the three required
 * settings, hands that same object to the NetworkEngine it builds. Each setter returns this for
 * chaining. The config is shared rather than copied, so setter calls made after build() still
 * change the built engine's config.
 */
package com.tencent.qqmusic.innovation.network;

import android.app.Application;

import com.tencent.qqmusic.innovation.network.callback.NetworkInitCallback;

/**
 * NetworkEngine Builder.
 * APPID 必须设置，否则抛出异常；
 * NetworkInitCallback 必须设置，否则抛出异常；
 * Application 必须设置，否则抛出异常；
 * 其他均有默认值.
 */
public final class NetworkEngineBuilder {
    public NetworkConfig config;

    public NetworkEngineBuilder() {
        this.config = new NetworkConfig();
    }

    /**
     * 设置WNS AppId; 参数不生效，始终使用固定的AppId.
     * @see NetworkConfig#appId
     */
    public NetworkEngineBuilder setAppId(int appId) {
        // Any call moves appId from its -1 default to 0, which is what lets build() pass its first
        // check; without a call build() throws.
        config.appId = 0;
        return this;
    }

    public NetworkEngineBuilder setApplication(Application application) {
        config.application = application;
        return this;
    }

    public NetworkEngineBuilder setInitCallback(NetworkInitCallback initCallback) {
        config.initCallback = initCallback;
        return this;
    }

    public NetworkEngineBuilder enableDebug(boolean debug) {
        config.debug = debug;
        return this;
    }

    public NetworkEngineBuilder enableCache(boolean cacheEnabled) {
        config.cacheEnabled = cacheEnabled;
        return this;
    }

    public NetworkEngineBuilder enableStatistics(boolean statisticsEnabled) {
        config.statisticsEnabled = statisticsEnabled;
        return this;
    }

    private NetworkEngineBuilder setEnabled(boolean enabled) {
        config.enabled = enabled;
        return this;
    }

    private NetworkEngineBuilder setMaxRetry(int maxRetry) {
        config.maxRetry = maxRetry;
        return this;
    }

    private NetworkEngineBuilder setReportEnabled(boolean reportEnabled) {
        config.reportEnabled = reportEnabled;
        return this;
    }

    private NetworkEngineBuilder setLogEnabled(boolean logEnabled) {
        config.logEnabled = logEnabled;
        return this;
    }

    /**
     * baseUrl is passed to WnsManager.start at init when sessions are enabled.
     */
    public NetworkEngineBuilder setBaseUrl(String baseUrl) {
        config.baseUrl = baseUrl;
        return this;
    }

    public NetworkEngineBuilder enableSession(boolean sessionEnabled) {
        config.sessionEnabled = sessionEnabled;
        return this;
    }

    public NetworkEngine build() {
        // The checks run in the order appId, initCallback, application, so only the first missing
        // setting is reported; e.g. a builder with only setApplication called fails on appId.
        if (config.appId == -1) {
            throw new RuntimeException("WnsAppId must be set!");
        }
        if (config.initCallback == null) {
            throw new RuntimeException("NetworkInitCallback must be set!");
        }
        if (config.application == null) {
            throw new RuntimeException("Application must be set!");
        }

        return new NetworkEngine(config);
    }
}
