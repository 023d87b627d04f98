/*
 * Contract for registering IStateObserver instances, either tied to an AndroidX LifecycleOwner
 * through observe or added and removed directly.
 */
package com.lordaren.fireeye.lib.base.lifecycle;

import androidx.lifecycle.LifecycleOwner;

import org.jetbrains.annotations.NotNull;

public interface IStateObservable {
    void observe(@NotNull LifecycleOwner owner, @NotNull IStateObserver observer);
    void addObserver(@NotNull IStateObserver observer);
    void removeObserver(@NotNull IStateObserver observer);
}
