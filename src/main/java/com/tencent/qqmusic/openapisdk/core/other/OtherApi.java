/*
 * Declares a single query that returns an integer pair for a given Android Bitmap.
 */
package com.tencent.qqmusic.openapisdk.core.other;

import android.graphics.Bitmap;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public interface OtherApi {
    @NotNull
    Pair<Integer, Integer> getBitmapSize(@NotNull Bitmap bitmap);
}
