/*
 * Declares a service that starts, reports events and errors by id, and can be turned on or off. It
 * exposes a session id and hands the Boolean result of a switch check or query to a Kotlin
 * Function1.
 */
package com.tencent.qqmusic.openapisdk.hologram.service;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface IFireEyeApmService extends IService {
    void start();
    void reportEvent(@NotNull String eventId);
    void reportError(@NotNull String eventId);
    void setEnabled(boolean enable);
    void checkSwitch(@NotNull String switchId, @NotNull Function1<? super Boolean,Unit> function);
    void querySwitch(@NotNull String switchId, @NotNull Function1<? super Boolean,Unit> function);
    @NotNull String getSessionId();
}
