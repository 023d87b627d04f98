package com.tencent.blackkey.backend.frameworks.streaming.audio.url;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(k = 1, mv = {1, 1, 13}, bv = {1, 0, 3}, d1 = "\0\u0016\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u000b\n\0\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&J\b\u0010\u0004\u001a\u00020\u0005H&\u00a8\u0006\u0006", d2 = {"Lcom/tencent/blackkey/backend/frameworks/streaming/audio/url/ISongUrlInfo;", "", "getUrlByNet", "", "isValid", "", "tme_music_release"})
public interface ISongUrlInfo {

    boolean isValid();

    @NotNull
    String getUrlByNet();
}
