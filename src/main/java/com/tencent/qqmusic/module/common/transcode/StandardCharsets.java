package com.tencent.qqmusic.module.common.transcode;

import java.nio.charset.Charset;

/** Charsets used by this module. */
public final class StandardCharsets {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    private StandardCharsets() {
    }
}
