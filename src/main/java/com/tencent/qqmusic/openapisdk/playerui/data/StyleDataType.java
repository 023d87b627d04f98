/*
 * Integer codes for style data types, from 1 up to 7000, plus one check for the 7000 code.
 */
package com.tencent.qqmusic.openapisdk.playerui.data;

import org.jetbrains.annotations.NotNull;

public final class StyleDataType {

    @NotNull
    public static final StyleDataType INSTANCE = new StyleDataType();
    public static final int STYLE_1 = 1;
    public static final int STYLE_3 = 3;
    public static final int STYLE_3000 = 3000;
    public static final int STYLE_4000 = 4000;
    public static final int STYLE_5000 = 5000;
    public static final int STYLE_6000 = 6000;
    public static final int STYLE_7000 = 7000;

    /**
     * Tests exact equality only, so 7000 gives true and 6000 or 7001 give false.
     */
    public final boolean is7000Style(int dataType) {
        return dataType == 7000;
    }
}
