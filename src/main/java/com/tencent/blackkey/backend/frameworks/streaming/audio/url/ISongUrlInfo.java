/*
 * Contract for song URL data: a validity check plus a non-null URL chosen by network.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.url;


import org.jetbrains.annotations.NotNull;

public interface ISongUrlInfo {

    boolean isValid();

    @NotNull
    String getUrlByNet();
}
