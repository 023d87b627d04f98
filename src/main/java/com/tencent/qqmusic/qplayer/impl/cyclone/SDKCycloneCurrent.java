/*
 * Gives fixed answers to the CycloneCurrent interface. It reports disabled overall, DNS enabled
 * and HTTP/2 disabled, and returns empty strings for the current source and tag. It keeps no
 * state, so every call returns the same constants.
 */
package com.tencent.qqmusic.qplayer.impl.cyclone;

import com.lordaren.cyclone.builder.CycloneCurrent;

import org.jetbrains.annotations.Nullable;

public final class SDKCycloneCurrent implements CycloneCurrent {
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    @Nullable
    public String getCurrentSource() {
        return "";
    }

    @Override
    public boolean isDnsEnabled() {
        return true;
    }

    @Override
    @Nullable
    public String getCurrentTag() {
        return "";
    }

    @Override
    public boolean isHttp2Enabled() {
        return false;
    }
}
