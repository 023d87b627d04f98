package com.tencent.qqmusic.qplayer.baselib.extensions;

import org.jetbrains.annotations.NotNull;

public final class PrimitiveExtKt {

    /**
     * Zero and negative values become 1; positive values pass through unchanged.
     */
    public static final int positiveOrOne(int $this$positiveOrOne) {
        return $this$positiveOrOne <= 0 ? 1 : $this$positiveOrOne;
    }

    @NotNull
    public static final String boolToFlag(boolean $this$boolToFlag) {
        return $this$boolToFlag ? "1" : "0";
    }

}
