package com.lordaren.fireeye.crash.export.eup;

/**
 * Told of each crash that CrashReport catches, in this order: start, extra message and data,
 * saving (false drops the record), end.
 */
public interface CrashHandleListener {
    void onCrashHandleStart(boolean isNativeCrashed);

    String getCrashExtraMessage(boolean isNativeCrashed, String crashType, String crashAddress,
            String crashStack, int nativeSiCode, long crashTime);

    byte[] getCrashExtraData(boolean isNativeCrashed, String crashType, String crashAddress,
            String crashStack, int nativeSiCode, long crashTime);

    boolean onCrashSaving(boolean isNativeCrashed, String crashType, String crashAddress,
            String crashStack, int nativeSiCode, long crashTime, String systemInfo,
            String crashMessage, String threadName, String radioInfo);

    /** True when the crash is handled here and the previous handler should not get it. */
    boolean onCrashHandleEnd(boolean isNativeCrashed);
}
