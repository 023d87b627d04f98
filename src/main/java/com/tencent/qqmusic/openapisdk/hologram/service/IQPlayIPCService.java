package com.tencent.qqmusic.openapisdk.hologram.service;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Same lookup contract as IAIFunctionService: generic by class, returning null when absent.
 */
public interface IQPlayIPCService extends IService {

    /**
     * Get a service instance by its class.
     * @param serviceClass The class of the service interface.
     * @return The service instance, or null if not found.
     */
    @Nullable
    <T> T getService(@NotNull Class<T> serviceClass);
}
