/*
 * Describes a request that exposes a command name, an optional open id, an access token and a
 * signature. It can refresh its token from a nullable OpenIdInfo, set its time, clear other data
 * and print its signature. It also builds a cache key from an input string, which may throw
 * UnsupportedEncodingException.
 */
package com.tencent.qqmusic.qplayer.openapi.network.base;

import com.tencent.qqmusic.openapisdk.business_common.login.OpenIdInfo;

import java.io.UnsupportedEncodingException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BaseEdgeRequest {
    public void clearOtherData();

    @NotNull
    public String generateCacheKey(@NotNull String input) throws UnsupportedEncodingException;

    @Nullable
    public String getReqSign();

    @Nullable
    public String getRequestAccessToken();

    @NotNull
    public String getRequestCmd();

    @Nullable
    public String getRequestOpenId();

    public void printSign();

    public void updateAccessToken(@Nullable OpenIdInfo openIdInfo);

    public void updateTime(long time);
}
