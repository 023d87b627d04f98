/*
 * Checked exception that carries the module response and a response code, either of which may be
 * null. Its message is always null because no message is passed to the superclass.
 */
package com.tencent.qqmusiccommon.cgi.response;

import org.jetbrains.annotations.Nullable;

public final class ModuleRequestException extends Exception {

    @Nullable
    private final ModuleResp response;
    @Nullable
    private final Integer responseCode;

    public ModuleRequestException(final @Nullable ModuleResp response, final @Nullable Integer responseCode) {
        this.response = response;
        this.responseCode = responseCode;
    }

    @Nullable
    public final ModuleResp getResponse() {
        return this.response;
    }

    @Nullable
    public final Integer getResponseCode() {
        return this.responseCode;
    }
}
