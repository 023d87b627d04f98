/*
 * Contract for an owner that can attach and detach StatefulOwner sources.
 */
package com.lordaren.fireeye.lib.base.lifecycle;

import org.jetbrains.annotations.NotNull;

public interface IMultiSourceOwner {
    void addSource(@NotNull StatefulOwner source);
    void removeSource(@NotNull StatefulOwner source);
}
