/*
 * Four discount display styles, HIDE through COUNTDOWN, each declared with an int from 0 to 3;
 * getEntries returns an EnumEntries list built once from values().
 */
package com.tencent.qqmusic.openapisdk.model.vip;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum CashierOfferDiscountStyle {
    HIDE(0),
    SHOW(1),
    HIGHLIGHT(2),
    COUNTDOWN(3);

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    CashierOfferDiscountStyle(int value) {
    }

    @NotNull
    public static EnumEntries<CashierOfferDiscountStyle> getEntries() {
        return ENTRIES;
    }
}
