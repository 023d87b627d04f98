package com.tencent.wns.data;

/** Flags the server set in the header of the last packet, for the whole process. */
public final class GlobalFlags {
    private static final GlobalFlags INSTANCE = new GlobalFlags();
    /** Header flag 512 of the last packet read. */
    public volatile boolean hasFlag512 = false;

    public static GlobalFlags getInstance() {
        return INSTANCE;
    }
}
