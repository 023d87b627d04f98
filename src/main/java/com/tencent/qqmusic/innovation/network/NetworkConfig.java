/*
 * Plain mutable settings that NetworkEngineBuilder fills and NetworkEngine exposes, each field
 * keeping its default unless set. enabled, read through NetworkEngineManager.isEnabled, decides
 * whether Network runs requests in process or through the remote service; sessionEnabled decides
 * at init whether WnsManager is started; application supplies the context for starting and binding
 * the service. build() rejects an appId still at -1 and a null initCallback or application.
 */
package com.tencent.qqmusic.innovation.network;

import android.app.Application;

import com.tencent.qqmusic.innovation.network.callback.NetworkInitCallback;

/**
 * NetworkEngine配置.
 * 通过NetworkEngineBuilder的构造模式对该配置进行修改.
 */
public final class NetworkConfig {

    /**
     * 是否在当前进程内直接执行请求;
     * 默认）true
     */
    public boolean enabled = true;

    /**
     * 是否使用WNS会话;
     * 默认）true
     */
    public boolean sessionEnabled = true;

    /**
     * 默认）true
     */
    public boolean cacheEnabled = true;

    /**
     * 是否开启调试模式;
     * 默认）false
     */
    public boolean debug = false;

    /**
     * 是否打开统计开关;
     * 默认）true
     */
    public boolean statisticsEnabled = true;

    /**
     * 此APP在WNS平台上得到的ID, 必须设置;
     * 默认）-1
     */
    public int appId = -1;

    /**
     * baseUrl;
     * 默认）""
     */
    public String baseUrl = "";

    /**
     * 上下文Application, 必须设置;
     * 默认）null
     */
    public Application application = null;

    /**
     * 默认）true
     */
    public boolean reportEnabled = true;

    /**
     * 默认）true
     */
    public boolean logEnabled = true;

    /**
     * 默认）-1
     */
    public int maxRetry = -1;

    /**
     * 网络模块回调, 必须设置;
     * 默认）null
     */
    public NetworkInitCallback initCallback;

    private void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    private void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    private void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }
}
