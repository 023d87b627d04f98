/*
 * Holds one interval value shared across the process, 5400 by default. The singleton's getter and
 * setter read and write the static field, so every caller sees the same value.
 */
package com.lordaren.fireeye.lib.base;

import org.jetbrains.annotations.NotNull;

public final class CommonCfgManager {

    public static final int DEFAULT_INTERVAL = 5400;

    public static int interval = DEFAULT_INTERVAL;

    @NotNull
    public static final CommonCfgManager INSTANCE = new CommonCfgManager();

    public final int getInterval() {
        return interval;
    }

    public final void setInterval(int interval) {
        CommonCfgManager.interval = interval;
    }

}
