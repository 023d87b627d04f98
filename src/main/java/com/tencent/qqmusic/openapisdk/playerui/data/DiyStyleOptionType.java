/*
 * Two option type strings, "color" and "image"; INSTANCE is a stateless holder for them.
 */
package com.tencent.qqmusic.openapisdk.playerui.data;

import org.jetbrains.annotations.NotNull;

public final class DiyStyleOptionType {
    @NotNull
    public static final String COLOR = "color";

    @NotNull
    public static final DiyStyleOptionType INSTANCE = new DiyStyleOptionType();

    @NotNull
    public static final String IMAGE = "image";
}
