/*
 * Marked deprecated through Kotlin's annotation, otherwise the same shape as the other callbacks:
 * abstract onActive and onInactive plus a nullable, publicly writable IStateObserver with final
 * accessors.
 */
package com.lordaren.fireeye.lib.base.lifecycle;

import org.jetbrains.annotations.Nullable;

@kotlin.Deprecated(message = "")
public abstract class IFireEyeLifecycleCallback {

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
