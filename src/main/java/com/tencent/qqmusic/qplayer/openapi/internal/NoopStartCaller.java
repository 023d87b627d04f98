/*
 * Declares a caller that supplies a request id and a caller name. DefaultImpls gives the request
 * id by asking the default IdGenerator for a new span id on each call.
 */
package com.tencent.qqmusic.qplayer.openapi.internal;

import com.tencent.qqmusic.insight.utils.IdGenerator;

import org.jetbrains.annotations.NotNull;

public interface NoopStartCaller {
    @NotNull
    public String getRequestId();

    @NotNull
    public String getCallerName();

    public static final class DefaultImpls {
        @NotNull
        public static String getRequestId(@NotNull NoopStartCaller $this) {
            return IdGenerator.Companion.getDefault().generateSpanId();
        }
    }
}
