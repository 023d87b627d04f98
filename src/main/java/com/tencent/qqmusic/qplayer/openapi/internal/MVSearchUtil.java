/*
 * Holds a single shared instance, INSTANCE, and declares no behaviour of its own.
 */
package com.tencent.qqmusic.qplayer.openapi.internal;

import org.jetbrains.annotations.NotNull;

public final class MVSearchUtil {
    @NotNull
    public static final MVSearchUtil INSTANCE = new MVSearchUtil();
}
