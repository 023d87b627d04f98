package com.tencent.monitorsdk.tools;

/** Log tags of the monitor classes. */
public final class ILogUtil {
    private ILogUtil() {
    }

    public static String getTag(Class<?> clazz) {
        return clazz.getSimpleName();
    }
}
