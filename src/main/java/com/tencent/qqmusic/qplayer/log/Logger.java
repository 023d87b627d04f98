package com.tencent.qqmusic.qplayer.log;

import com.tencent.qqmusic.openapisdk.androidtest.Generated;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Generated
public interface Logger {

    public final class DefaultImpls {
        public static void error$default(Logger logger, String tag, String message, Throwable throwable, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: error");
            } else if ((mask & 4) != 0) {
                throwable = null;
            }
            logger.error(tag, message, throwable);
        }

        public static void warn$default(Logger logger, String tag, String message, Throwable throwable, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: warn");
            } else if ((mask & 4) != 0) {
                throwable = null;
            }
            logger.warn(tag, message, throwable);
        }
    }

    void error(@NotNull String tag, @NotNull String message, @Nullable Throwable throwable);

    void info(@NotNull String tag, @NotNull String message);

    void warn(@NotNull String tag, @NotNull String message, @Nullable Throwable throwable);
}
