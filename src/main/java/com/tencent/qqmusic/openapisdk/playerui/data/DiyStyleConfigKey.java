/*
 * String keys that name DIY player style settings: background, background spectrum type, DIY album
 * background and its index, highlight color, record style and record speed. INSTANCE holds no
 * state; the keys are read as static constants.
 */
package com.tencent.qqmusic.openapisdk.playerui.data;

import org.jetbrains.annotations.NotNull;

public final class DiyStyleConfigKey {
    @NotNull
    public static final String BACKGROUND = "background";
    @NotNull
    public static final String BACKGROUND_SPECTRUM_TYPE = "backgroundSpectrumType";
    @NotNull
    public static final String DIY_ALBUM_BACKGROUND = "diy_album_background";
    @NotNull
    public static final String DIY_ALBUM_BACKGROUND_INDEX = "diy_album_background_index";

    @NotNull
    public static final DiyStyleConfigKey INSTANCE = new DiyStyleConfigKey();

    @NotNull
    public static final String HIGHLIGHT_COLOR = "highlightColor";
    @NotNull
    public static final String RECORD_STYLE = "recordStyle";
    @NotNull
    public static final String RECORD_SPEED = "recordSpeed";
}
