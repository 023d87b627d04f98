package com.tencent.qqmusic.insight.component;

import java.util.Map;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// 日志上报SDK接口
public interface IInsightComponentInterface {

    // 获取应用版本号
    @NotNull String getAppVersion();

    // 获取用户ID
    @NotNull String getUserId();

    // 获取设备ID
    @NotNull String getDeviceId();

    // 设置网络状态变化回调
    void setNetworkStateCallback(@NotNull Function1<? super Boolean, Unit> callback);

    // 获取当前会话ID
    @NotNull String getSessionId();

    // 获取当前跟踪ID
    @NotNull String getTraceId();

    // 设置会话ID
    void setSessionId(@Nullable String sessionId);

    // 获取当前渠道号
    @NotNull String getChannel();

    /**
     * Takes nothing and returns nothing, so callers get no completion signal from this call
     * itself.
     */
    void flush();

    /**
     * 上报请求
     * @param url 上报地址
     * @param data 上报数据
     * @param callback 协程回调
     */
    @Nullable
    Object postData(@NotNull String url, @NotNull String data, @NotNull Continuation<? super Result<String>> callback);

    /**
     * Name-to-value header pairs; the interface fixes no key order.
     */
    @NotNull Map<String, String> getHeaders();

    /**
     * Counts; their limits are left to each implementation.
     */
    int getBatchSize();

    int getRetryCount();

    // 读取当前缓存队列中的日志数量
    int getQueueSize();

    int getMaxCacheSize();

    /**
     * The callback receives each log line as a String and returns nothing.
     */
    void setLogCallback(@NotNull Function1<? super String, Unit> callback);

    /**
     * Listeners are added, not replaced; this interface has no matching remove method.
     */
    void addCompletionListener(@NotNull Function0<Unit> callback);

    // 服务是否运行中
    boolean isRunning();

    // 获取当前上报地址
    @NotNull String getReportUrl();

    // Code written to the login insight report (str12).
    int reportCode();

    // 是否Debug模式
    boolean isDebugMode();

    // 当前日志收集功能开关状态
    boolean isEnabled();
}
