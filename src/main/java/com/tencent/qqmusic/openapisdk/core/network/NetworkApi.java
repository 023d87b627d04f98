/*
 * Declares the network layer's contract. Its four request entry points take a URL together with
 * one of: a query and body, a CGI module and method with JSON params, a NetworkParamsBuilder, or
 * name/value pairs. Each returns the response as a String or throws NetworkException. getSource
 * has an interface body, and describeError can be delegated to the nested helper, which returns an
 * empty string. The helper also holds bridges for parseAuto and requestCgi that fill in defaulted
 * arguments and then call the instance once.
 */
package com.tencent.qqmusic.openapisdk.core.network;

import com.google.gson.JsonObject;

import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NetworkApi {
    /**
     * Turns an error code into a message text. The helper version below returns an empty string
     * for every code, so callers cannot rely on getting readable text.
     */
    @NotNull
    String describeError(int errorCode);

    // 播放技术上报的网络来源：默认取实现该接口的网络层类名
    @NotNull
    default String getSource(int type) {
        return getClass().getSimpleName();
    }

    @NotNull
    String parseAuto(@NotNull String url, @Nullable String query, @Nullable String body) throws NetworkException;

    @NotNull
    String requestCgi(@NotNull String url, @NotNull String module, @NotNull String method, @Nullable JsonObject params) throws NetworkException;

    @NotNull
    String requestWithParams(@NotNull String url, @Nullable NetworkParamsBuilder paramsBuilder, @Nullable String body) throws NetworkException;

    @NotNull
    String requestWithPairs(@NotNull String url, @NotNull List<? extends Pair<String, ? extends Object>> pairs, @Nullable String body) throws NetworkException;

    // Default method bodies and default-argument bridges; each set bit in the mask replaces that argument with its default.
    public final class DefaultImpls {
        @NotNull
        public static String describeError(@NotNull NetworkApi api, int errorCode) {
            // Ignores both arguments and returns an empty string whatever the code.
            return "";
        }

        /**
         * Only bit 2 is handled: it is the second argument after api, query, which defaults to
         * null. url and body always pass through. Example: mask 2 turns parseAuto$default(api, u,
         * "a=1", b, 2, null) into api.parseAuto(u, null, b).
         */
        public static String parseAuto$default(NetworkApi api, String url, String query, String body, int mask, Object marker) throws NetworkException {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: parseAuto");
            } else {
                if ((mask & 2) != 0) {
                    query = null;
                }
                return api.parseAuto(url, query, body);
            }
        }

        /**
         * Bit 8 marks the fourth argument, params, whose default is null; url, module and method
         * must be supplied. Example: mask 8 sends requestCgi(url, module, method, null) even when
         * a JsonObject was passed.
         */
        public static String requestCgi$default(NetworkApi api, String url, String module, String method, JsonObject params, int mask, Object marker) throws NetworkException {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: requestCgi");
            } else {
                if ((mask & 8) != 0) {
                    params = null;
                }
                return api.requestCgi(url, module, method, params);
            }
        }
    }
}
