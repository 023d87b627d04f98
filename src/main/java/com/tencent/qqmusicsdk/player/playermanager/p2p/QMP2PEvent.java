/*
 * Lists six event constants (network off, on, mobile data, Wi-Fi, upload on and off) and exposes
 * them through an entries list built once when the class loads.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum QMP2PEvent {
    // 断网
    EVENT_NETWORK_OFF,
    // 切换成移动数据
    EVENT_NETWORK_ISWIFIOFF,
    // 连网
    EVENT_NETWORK_ON,
    // 切换成wifi
    EVENT_NETWORK_ISWIFION,
    // 开启上传
    EVENT_UPLOAD_ON,
    // 关闭上传
    EVENT_UPLOAD_OFF;

    /**
     * Built from values() once, so getEntries returns this same list on every call.
     */
    private static final EnumEntries<QMP2PEvent> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<QMP2PEvent> getEntries() {
        return $ENTRIES;
    }
}
