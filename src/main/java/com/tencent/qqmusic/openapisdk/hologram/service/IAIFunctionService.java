package com.tencent.qqmusic.openapisdk.hologram.service;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Looks up another service by its interface class, and returns null when none is found.
 */
public interface IAIFunctionService extends IService {

    /**
     * Get a service instance by its class.
     * @param serviceClass The class of the service interface.
     * @return The service instance, or null if not found.
     */
    @Nullable
    <T> T getService(@NotNull Class<T> serviceClass);
}
