/*
 * Declares a handler that turns a JSON parameter object into a non-null JSON result.
 */
package com.tencent.qqmusic.net;

import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;

public interface IHandleUrlRequest {

    @NotNull
    JsonObject handle(@NotNull JsonObject params);

    /**
     * @Description 模拟单体类
     */
    final class Companion {
        public static final Companion instance = new Companion();
    }

    @NotNull
    Companion companion = Companion.instance;
}
