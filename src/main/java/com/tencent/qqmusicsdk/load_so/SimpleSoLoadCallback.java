/*
 * Gives both ISoLoadCallback methods empty bodies, so a subclass overrides only the outcome it
 * needs.
 */
package com.tencent.qqmusicsdk.load_so;

import org.jetbrains.annotations.Nullable;

/**
 * SO加载回调空实现
 */
public abstract class SimpleSoLoadCallback implements ISoLoadCallback {
    @Override
    public void onLoadSuccess(@Nullable String soName, int cost) {
        // do nothing
    }

    @Override
    public void onLoadError(@Nullable String soName, int errCode, @Nullable String string) {
        // do nothing
    }
}
