/*
 * A log sink with debug, info, warn, error and verbose levels, each taking a nullable tag and
 * message. The player service accepts one through setLogInterface or setLogger.
 */
package com.tencent.qqmusicplayerprocess.service;

import org.jetbrains.annotations.Nullable;

public interface ILogInterface {
    void d(@Nullable String tag, @Nullable String message);

    void i(@Nullable String tag, @Nullable String message);

    void w(@Nullable String tag, @Nullable String message);

    void e(@Nullable String tag, @Nullable String message);

    void v(@Nullable String tag, @Nullable String message);
}
