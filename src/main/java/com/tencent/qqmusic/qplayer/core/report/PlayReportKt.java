/*
 * Finds the order-song service among the registered hologram services so a play report can add the
 * room id of the current order.
 */
package com.tencent.qqmusic.qplayer.core.report;

import com.tencent.qqmusic.openapisdk.hologram.HologramManager;
import com.tencent.qqmusic.openapisdk.hologram.service.IOrderSongService;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.Nullable;

public final class PlayReportKt {
    // Picks the order-song service out of the registered hologram services, or null if there is none.
    @Nullable
    public static final IOrderSongService findOrderSongService() {
        Iterable services = HologramManager.INSTANCE.getServices();
        ArrayList orderSongServices = new ArrayList();
        for (Object service : services) {
            if (service instanceof IOrderSongService) {
                orderSongServices.add(service);
            }
        }
        // firstOrNull gives null when no service implements the interface; when several do, the
        // first in getServices' iteration order wins.
        return (IOrderSongService) CollectionsKt.firstOrNull(orderSongServices);
    }
}
