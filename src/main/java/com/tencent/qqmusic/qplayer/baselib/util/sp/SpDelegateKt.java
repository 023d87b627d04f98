/*
 * Holds one shared string constant whose value is "default".
 */
package com.tencent.qqmusic.qplayer.baselib.util.sp;

import org.jetbrains.annotations.NotNull;

public final class SpDelegateKt {

    @NotNull
    public static final String DEFAULT_NAME = "default";
}
