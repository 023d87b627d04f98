/*
 * Gathers what the player reports about its file work into two containers owned by the caller.
 * Each FileOperation goes into the given set, and each key/detail pair is stored as a string in
 * the given Bundle.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.statistics;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.tencent.blackkey.media.player.FileOperation;
import com.tencent.blackkey.media.player.OperationListener;

import java.util.Set;

public final class BundleStatCollector implements OperationListener {
    private final Bundle bundle;
    private final Set<FileOperation> listeners;

    public BundleStatCollector(@NonNull Bundle bundle, @NonNull Set<FileOperation> set) {
        this.bundle = bundle;
        this.listeners = set;
    }

    @Override // com.tencent.blackkey.media.player.OperationListener
    public final void onOperation(@NonNull FileOperation fileOperation) {
        // Under the Set contract, an operation equal to one already present is not added again.
        listeners.add(fileOperation);
    }

    @Override // com.tencent.blackkey.media.player.OperationListener
    public final void onOperationDetail(String key, String detail) {
        bundle.putString(key, detail);
    }
}
