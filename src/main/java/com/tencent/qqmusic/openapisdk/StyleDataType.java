/*
 * Holds integer style data type codes as public static constants, with one shared instance; the
 * class has no state of its own.
 */
package com.tencent.qqmusic.openapisdk;

import org.jetbrains.annotations.NotNull;

public final class StyleDataType {
    public static final int TYPE_1 = 1;
    public static final int TYPE_3 = 3;
    public static final int TYPE_3000 = 3000;
    public static final int TYPE_5000 = 5000;
    public static final int TYPE_6000 = 6000;

    @NotNull
    public static final StyleDataType instance = new StyleDataType();
}
