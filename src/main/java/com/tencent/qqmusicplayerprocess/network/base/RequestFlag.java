/*
 * Int flag constants, all powers of two except FLAG_BIT3, which equals FLAG_BIT1 | FLAG_BIT2.
 */
package com.tencent.qqmusicplayerprocess.network.base;

public interface RequestFlag {
    public static final int FLAG_BIT1 = 1;
    public static final int FLAG_BIT128 = 128;
    public static final int FLAG_BIT16 = 16;
    public static final int FLAG_BIT2 = 2;
    public static final int FLAG_BIT3 = 3;
    public static final int FLAG_BIT32 = 32;
    public static final int FLAG_BIT64 = 64;
    public static final int FLAG_BIT8 = 8;
}
