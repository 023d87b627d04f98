/*
 * Tests single bits of an int flag word, and every check goes through hasFlagMask, so each result
 * also requires the lowest bit. Each named check pairs one power-of-two constant with that helper,
 * and the combined check ORs three of them.
 */
package com.tencent.component.song.definition;

public final class SongFlagHelper {
    /**
     * Every constant is a single bit. FLAG_BIT_1 is also the gate bit, so checking it through
     * hasFlagMask reduces to testing bit 1 alone.
     */
    private static final int FLAG_BIT_1 = 1;
    private static final int FLAG_BIT_128 = 128;
    private static final int FLAG_BIT_16 = 16;
    private static final int FLAG_BIT_16384 = 16384;
    private static final int FLAG_BIT_16777216 = 16777216;
    private static final int FLAG_BIT_1048576 = 1048576;
    private static final int FLAG_BIT_2 = 2;
    private static final int FLAG_BIT_2048 = 2048;
    private static final int FLAG_BIT_2097152 = 2097152;
    private static final int FLAG_BIT_256 = 256;
    private static final int FLAG_BIT_32 = 32;
    private static final int FLAG_BIT_33554432 = 33554432;
    private static final int FLAG_BIT_4 = 4;
    private static final int FLAG_BIT_4194304 = 4194304;
    private static final int FLAG_BIT_4096 = 4096;
    private static final int FLAG_BIT_512 = 512;
    private static final int FLAG_BIT_524288 = 524288;
    private static final int FLAG_BIT_64 = 64;
    private static final int FLAG_BIT_65536 = 65536;
    private static final int FLAG_BIT_8 = 8;
    private static final int FLAG_BIT_8192 = 8192;
    private static final int FLAG_BIT_8388608 = 8388608;
    private static final int FLAG_BIT_1024 = 1024;
    private static final int FLAG_BIT_32768 = 32768;

    private static boolean isFlag33554432Set(int flags) {
        return hasFlagMask(flags, FLAG_BIT_33554432);
    }

    /**
     * isFlag2Set(2) is false because bit 1 is clear, while isFlag2Set(3) is true.
     */
    public static boolean isFlag2Set(int flags) {
        return hasFlagMask(flags, FLAG_BIT_2);
    }

    // A mask only counts when bit 1 is set as well.
    public static boolean hasFlagMask(int flags, int mask) {
        // Example: hasFlagMask(34, 32) is false because 34 lacks bit 1, while hasFlagMask(33, 32)
        // is true. Flags 0 or mask 0 always give false.
        return (flags & FLAG_BIT_1) > 0 && (flags & mask) > 0;
    }

    public static boolean isFlag4Set(int flags) {
        return hasFlagMask(flags, FLAG_BIT_4);
    }

    private static boolean isFlag16Set(int flags) {
        return hasFlagMask(flags, FLAG_BIT_16);
    }

    private static boolean isFlag8192Set(int flags) {
        return hasFlagMask(flags, FLAG_BIT_8192);
    }

    private static boolean isFlag16384Set(int flags) {
        return hasFlagMask(flags, FLAG_BIT_16384);
    }

    public static boolean isFlag32Or16Or64Set(int flags) {
        // True when bit 1 is set together with any of bits 16, 32 or 64. For example, 17 passes on
        // the 16 check, while 96 fails all three because bit 1 is clear.
        return hasFlagMask(flags, FLAG_BIT_32) || hasFlagMask(flags, FLAG_BIT_16) || hasFlagMask(flags, FLAG_BIT_64);
    }

    private static boolean isFlag512Set(int flags) {
        return hasFlagMask(flags, FLAG_BIT_512);
    }

    private static boolean isFlag65536Set(int flags) {
        return hasFlagMask(flags, FLAG_BIT_65536);
    }

    private static boolean isFlag256Set(int flags) {
        return hasFlagMask(flags, FLAG_BIT_256);
    }

    private static boolean isFlag64Set(int flags) {
        return hasFlagMask(flags, FLAG_BIT_64);
    }

    /**
     * This is one of the three tests inside isFlag32Or16Or64Set, so whenever it is true that check
     * is true as well.
     */
    public static boolean isFlag32Set(int flags) {
        return hasFlagMask(flags, FLAG_BIT_32);
    }

    private static boolean isFlag1048576Set(int flags) {
        return hasFlagMask(flags, FLAG_BIT_1048576);
    }

    private static boolean isFlag16777216Set(int flags) {
        return hasFlagMask(flags, FLAG_BIT_16777216);
    }

    private static boolean isFlag524288Set(int flags) {
        return hasFlagMask(flags, FLAG_BIT_524288);
    }

    /**
     * Example: 2097153 (bit 2097152 plus bit 1) returns true, while 2097152 alone returns false.
     */
    public static boolean isFlag2097152Set(int flags) {
        return hasFlagMask(flags, FLAG_BIT_2097152);
    }

    public static boolean isFlag8Set(int flags) {
        return hasFlagMask(flags, FLAG_BIT_8);
    }

    private static boolean isFlag1024Set(int flags) {
        return hasFlagMask(flags, FLAG_BIT_1024);
    }

    private static boolean isFlag4194304Set(int flags) {
        return hasFlagMask(flags, FLAG_BIT_4194304);
    }

    private static boolean isFlag128Set(int flags) {
        return hasFlagMask(flags, FLAG_BIT_128);
    }

    /**
     * 4097 returns true and 4096 returns false, the same bit-1 rule as every check here.
     */
    private static boolean isFlag4096Set(int flags) {
        return hasFlagMask(flags, FLAG_BIT_4096);
    }
}
