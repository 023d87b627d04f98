/*
 * Copies player state values into a Bundle owned by the caller. Each typed setter makes one
 * matching put under the same key, so a later value for a key replaces the earlier one.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.statistics;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.tencent.blackkey.media.player.PlayerStateChange;

public final class BundleStatSink implements PlayerStateChange {
    private final Bundle bundle;

    public BundleStatSink(@NonNull Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public final void setInt(String key, int value) {
        bundle.putInt(key, value);
    }

    @Override
    public final void setLong(String key, long value) {
        bundle.putLong(key, value);
    }

    @Override
    public final void setUri(String key, Uri uri) {
        // The Uri is stored in its string form, so readers must use getString for this key. A null
        // uri throws NullPointerException here.
        bundle.putString(key, uri.toString());
    }

    @Override
    public final void setString(String key, String value) {
        bundle.putString(key, value);
    }

    @Override
    public final void setBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
    }
}
