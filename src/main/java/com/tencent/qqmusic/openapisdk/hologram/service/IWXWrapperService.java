/*
 * Service that sends a string message and can be released.
 */
package com.tencent.qqmusic.openapisdk.hologram.service;

import org.jetbrains.annotations.NotNull;

public interface IWXWrapperService extends IService {

    void sendMessage(@NotNull String message);

    void release();
}
