/*
 * Service with start, stop and flush controls, event reporting by id, and a settable user id.
 */
package com.tencent.qqmusic.openapisdk.hologram.service;

import org.jetbrains.annotations.NotNull;

public interface IFireEyeService extends IService {
    void start();
    void stop();

    void flush();

    void reportEvent(@NotNull String eventId);

    void setUserId(@NotNull String userId);
}
