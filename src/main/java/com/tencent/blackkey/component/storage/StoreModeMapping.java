/*
 * Builds a table from StoreMode ordinals to switch case numbers once, at class initialisation, so
 * switches over StoreMode do not depend on constant order.
 */
package com.tencent.blackkey.component.storage;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 1, 13})
public final class StoreModeMapping {
    // Maps StoreMode ordinals to the case indices used by switches over StoreMode.
    public static final int[] $SwitchMap$com$tencent$blackkey$component$storage$StoreMode = new int[StoreMode.values().length];

    static {
        // Any StoreMode constant not set here keeps the array default 0, which matches no case.
        $SwitchMap$com$tencent$blackkey$component$storage$StoreMode[StoreMode.INNER.ordinal()] = 1;
        $SwitchMap$com$tencent$blackkey$component$storage$StoreMode[StoreMode.EXTERNAL.ordinal()] = 2;
        $SwitchMap$com$tencent$blackkey$component$storage$StoreMode[StoreMode.SDCARD.ordinal()] = 3;
    }
}
