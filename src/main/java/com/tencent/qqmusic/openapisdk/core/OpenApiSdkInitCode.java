/*
 * Holds SDK initialization result codes: success 0, error 1 and pending 2. They exist as interface
 * constants and in a Companion reached through the companion field.
 */
package com.tencent.qqmusic.openapisdk.core;

import org.jetbrains.annotations.NotNull;

public interface OpenApiSdkInitCode {

    final class Companion {
        public static final Companion instance = new Companion();
        public static final int CODE_SUCCESS = 0;
        public static final int CODE_ERROR = 1;
        public static final int CODE_PENDING = 2;

    }

    int CODE_SUCCESS = 0;
    int CODE_ERROR = 1;
    int CODE_PENDING = 2;
    @NotNull
    Companion companion = Companion.instance;
}
