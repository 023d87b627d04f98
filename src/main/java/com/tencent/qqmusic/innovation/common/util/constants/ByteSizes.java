/*
 * Byte-count constants, each 1024 times the previous one. GIGABYTE is 2^30, which still fits in an
 * int. ByteSizeDef is a source-only annotation with no members.
 */
package com.tencent.qqmusic.innovation.common.util.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 存储单位，字节
 */
public final class ByteSizes {
    @Retention(RetentionPolicy.SOURCE)
    public @interface ByteSizeDef {

    }

    public static final int BYTE = 1;
    public static final int KILOBYTE  = 1024 * BYTE;
    public static final int MEGABYTE  = 1024 * KILOBYTE;
    public static final int GIGABYTE  = 1024 * MEGABYTE;
}
