package com.tencent.qqmusiccommon.appconfig;

/** Process-wide start-up flags of the player process. */
public final class ProgramState {
    /** Set while the player service is running. */
    public static volatile boolean playerProcessStarted = false;
    /** Set once the player process has finished its own initialisation. */
    public static volatile boolean mIsInitPlayerProcess = false;

    private ProgramState() {
    }
}
