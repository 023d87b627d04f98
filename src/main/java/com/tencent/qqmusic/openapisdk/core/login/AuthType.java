/*
 * Enumerates login types, each carrying a numeric value and a short text desc. The desc matches
 * the constant name except for QQMusic, which uses "QM".
 */
package com.tencent.qqmusic.openapisdk.core.login;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum AuthType {
    QQ(1, "QQ"),
    WX(2, "WX"),
    QQMusic(3, "QM"),
    QRCode(4, "QRCode"),
    PHONE(5, "PHONE"),
    PARTNER(6, "PARTNER"),
    OPEN_ID(7, "OPEN_ID"),
    MUSIC_ID(8, "MUSIC_ID"),
    LOGIN_TOKEN(9, "LOGIN_TOKEN"),
    /**
     * UNKNOWN uses 17 rather than the next number after 9. For every other constant value equals
     * the ordinal plus one, but not for UNKNOWN, so value cannot be used as an index.
     */
    UNKNOWN(17, "UNKNOWN");

    private static final EnumEntries<AuthType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String desc;
    private final int value;

    AuthType(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    @NotNull
    public final String getDesc() {
        return this.desc;
    }

    public final int getValue() {
        return this.value;
    }

    @NotNull
    public static EnumEntries<AuthType> getEntries() {
        return $ENTRIES;
    }
}
