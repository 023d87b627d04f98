/*
 * Holds one public string constant, TAG, with the value ResponseHelper.
 */
package com.tencent.qqmusic.qplayer.network.http;

import org.jetbrains.annotations.NotNull;

public final class ResponseHelperKt {
    @NotNull
    public static final String TAG = "ResponseHelper";
}
