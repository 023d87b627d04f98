package com.tencent.qqmusic.innovation.common.util;

import android.os.Build;

/** Facts about the system build. */
public final class BuildInfo {
    private BuildInfo() {
    }

    /** The build's tags (Build.TAGS, e.g. "release-keys"), "" when unknown. */
    public static String getBuildTag() {
        return Build.TAGS == null ? "" : Build.TAGS;
    }
}
