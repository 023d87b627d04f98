/*
 * String values for the record style setting, "albumCircleStyle" and "albumSquareStyle"; INSTANCE
 * holds no state of its own.
 */
package com.tencent.qqmusic.openapisdk.playerui.data;

import org.jetbrains.annotations.NotNull;

public final class DiyStyleRecordStyleType {

    @NotNull
    public static final String ALBUM_CIRCLE_STYLE = "albumCircleStyle";

    @NotNull
    public static final String ALBUM_SQUARE_STYLE = "albumSquareStyle";

    @NotNull
    public static final DiyStyleRecordStyleType INSTANCE = new DiyStyleRecordStyleType();
}
