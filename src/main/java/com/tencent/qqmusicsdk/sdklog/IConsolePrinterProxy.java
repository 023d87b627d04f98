/*
 * Declares a tag-keyed console printer, with a per-tag enabled check and a print call.
 */
package com.tencent.qqmusicsdk.sdklog;

import org.jetbrains.annotations.NotNull;

public interface IConsolePrinterProxy {
    boolean isEnabled(@NotNull String tag);

    void print(@NotNull String tag, @NotNull String message);
}
