/*
 * Orders a possibly null song and exposes the current order id, which may be null.
 */
package com.tencent.qqmusic.openapisdk.hologram.service;

import com.tencent.qqmusic.openapisdk.model.SongInfo;

import org.jetbrains.annotations.Nullable;

public interface IOrderSongService extends IService {
    void orderSong(@Nullable SongInfo track);

    @Nullable
    String getCurrentOrderId();
}
