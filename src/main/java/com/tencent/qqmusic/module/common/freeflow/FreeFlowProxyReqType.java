/*
 * Integer constants for a proxy request type: zero for none, plus the single bits 1, 2, 4 and 8.
 */
package com.tencent.qqmusic.module.common.freeflow;

import android.annotation.SuppressLint;

@SuppressLint("UniqueConstants")
public @interface FreeFlowProxyReqType {
    int TYPE_NONE = 0;
    int TYPE_ONE = 1;
    int TYPE_TWO = 1 << 1;
    int TYPE_FOUR = 1 << 2;
    int TYPE_EIGHT = 1 << 3;
    /**
     * Has the same value, 2, as TYPE_TWO.
     */
    int TYPE_ALIAS = TYPE_TWO;
}
