/*
 * Declares the lifecycle of a pluggable component. It is created and prepared with a Context and
 * an optional Bundle, reports whether it is ready and enabled, receives non-null JSON config
 * updates, and is destroyed.
 */
package com.tencent.qqmusic.openapisdk.hologram;

import android.content.Context;
import android.os.Bundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * @Description: 业务组件通信
 */
public interface IProvider {

    void onCreate(@NotNull Context context, @Nullable Bundle config);

    /**
     * 用于在业务组件正式初始化，提交任务
     */
    void onPrepare(@NotNull Context context, @Nullable Bundle config);

    boolean isReady();

    boolean isEnabled();

    void destroy();

    void onConfigChanged(@NotNull JSONObject config);

}
