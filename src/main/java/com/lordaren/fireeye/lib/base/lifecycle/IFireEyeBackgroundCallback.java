/*
 * Abstract callback with onActive and onInactive hooks for subclasses to implement, plus a
 * nullable IStateObserver field that is public and also reachable through final accessors.
 */
package com.lordaren.fireeye.lib.base.lifecycle;

import org.jetbrains.annotations.Nullable;

public abstract class IFireEyeBackgroundCallback {

    @Nullable
    public IStateObserver observer;

    @Nullable
    public final IStateObserver getObserver() {
        return observer;
    }

    public final void setObserver(@Nullable IStateObserver observer) {
        this.observer = observer;
    }

    public abstract void onActive();

    public abstract void onInactive();
}
