/*
 * Steps and outcomes of a payment flow as enum constants; getEntries returns a Kotlin entries list
 * that is built once from values() when the class loads.
 */
package com.tencent.qqmusicwatch.pay;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PayStatus {
    START_PAY,
    PARENT_AGREE,
    PAY_QR,
    PAY_SUCCESS,
    PAY_FAIL,
    CANCEL_PAY,
    UNKNOWN,
    ORDER_INFO_QQ,
    PAY_BUSY;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PayStatus> getEntries() {
        return $ENTRIES;
    }
}
