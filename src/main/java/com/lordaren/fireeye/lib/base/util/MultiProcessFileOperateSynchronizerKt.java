/*
 * Holds a single public string constant that names a lock.
 */
package com.lordaren.fireeye.lib.base.util;

import org.jetbrains.annotations.NotNull;

public final class MultiProcessFileOperateSynchronizerKt {
    @NotNull
    public static final String LOCK_NAME = "MultiProcessFileOptLock";
}
