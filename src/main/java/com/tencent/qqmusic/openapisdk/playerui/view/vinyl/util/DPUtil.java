/*
 * Converts density-independent pixels to pixels using the current display density.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.vinyl.util;

import com.tencent.qqmusic.innovation.common.util.UtilContext;

import org.jetbrains.annotations.NotNull;

public final class DPUtil {

    @NotNull
    public static final DPUtil INSTANCE = new DPUtil();

    /**
     * Adds 0.5 so that a caller truncating to int rounds to nearest. For example, density 2.75 and
     * 10 dp gives 27.5 + 0.5 = 28.0.
     */
    public final float dpToPx(float dp) {
        return (UtilContext.e().getResources().getDisplayMetrics().density * dp) + 0.5f;
    }
}
