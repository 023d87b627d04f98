/*
 * Holds process-wide boolean state flags as mutable statics, plus a constant false featureEnabled.
 * resetFlags clears every flag except stateFlagD and stateFlagH, and writes stateFlagG while
 * holding stateLock.
 */
package com.tencent.qqmusiccommon.state;

public final class RuntimeFlags {
    public static final boolean featureEnabled = false;
    public static boolean stateFlagC = false;
    public static boolean stateFlagD = false;
    public static boolean stateFlagE = false;
    public static boolean stateFlagF = false;
    public static boolean stateFlagG = false;
    public static boolean stateFlagH = false;
    public static boolean stateFlagI = false;
    public static boolean stateFlagJ = false;
    public static boolean stateFlagK = false;
    public static boolean stateFlagL = false;
    public static boolean stateFlagM = false;
    public static boolean stateFlagN = false;

    /**
     * Guards the write to stateFlagG in resetFlags; the other flags are written without it.
     */
    public static final Object stateLock = new Object();

    public static void resetFlags() {
        stateFlagC = false;
        stateFlagE = false;
        stateFlagF = false;
        stateFlagI = false;
        stateFlagJ = false;
        stateFlagK = false;
        stateFlagL = false;
        stateFlagM = false;
        stateFlagN = false;

        synchronized (stateLock) {
            stateFlagG = false;
        }
    }
}
