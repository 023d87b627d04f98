/*
 * Byte-size multipliers as powers of 1024, with an IntDef that limits annotated int parameters to
 * these four values.
 */
package com.tencent.qqmusic.innovation.common.util.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class MemoryConstants {

    public static final int BYTE = 1;
    public static final int KB = BYTE * 1024;
    public static final int MB = KB * 1024;
    /**
     * 1073741824 still fits in an int, but one more factor of 1024 would overflow.
     */
    public static final int GB = MB * 1024;

    @IntDef({BYTE, KB, MB, GB})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Unit {

    }
}
