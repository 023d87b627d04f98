/*
 * Holds three integer error codes, 1000 to 1002. They are declared both on the interface and on
 * its singleton Companion, so either access path reads the same values.
 */
package com.tencent.qqmusic.openapisdk.core.network;

import org.jetbrains.annotations.NotNull;

public interface NetworkErrorCode {
    @NotNull
    public static final Companion COMPANION = Companion.INSTANCE;
    public static final int ERROR_CODE_1000 = 1000;
    public static final int ERROR_CODE_1001 = 1001;
    public static final int ERROR_CODE_1002 = 1002;

    /**
     * Singleton reached through COMPANION. Its constants repeat the interface's, so a code added
     * to one must be added to the other to keep both paths equal.
     */
    public final class Companion {
        public static final Companion INSTANCE = new Companion();
        public static final int ERROR_CODE_1000 = 1000;
        public static final int ERROR_CODE_1001 = 1001;
        public static final int ERROR_CODE_1002 = 1002;
    }
}
