package com.tencent.base.util;

/** Bit-mask tests for level masks and packet or scene flags. */
public final class Levels {
    public static final Flags FILTER = new Flags();

    public static class Flags {
        /** True when every bit of flag is set in mask. */
        public static boolean contains(int mask, int flag) {
            return (mask & flag) == flag;
        }

        public boolean matches(int mask, int flag) {
            return contains(mask, flag);
        }
    }

    public static final class LevelFilter extends Flags {
    }

    private Levels() {
    }
}
