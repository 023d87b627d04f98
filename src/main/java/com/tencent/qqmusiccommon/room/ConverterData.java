/*
 * Room type converter that stores a string list as one string joined with ", " and splits it back.
 * Null maps to null in both directions, and an empty list is stored as "" and reads back as an
 * empty list.
 */
package com.tencent.qqmusiccommon.room;

import androidx.room.TypeConverter;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class ConverterData {

    @TypeConverter
    @Nullable
    public final String fromStringList(@Nullable List<String> lists) {
        if (lists != null) {
            return String.join(", ", lists);
        }
        return null;
    }

    @TypeConverter
    @Nullable
    public final List<String> toStringList(@Nullable String content) {
        if (content != null) {
            if (content.isEmpty()) {
                return new java.util.ArrayList<>();
            }
            // The -1 limit keeps trailing empty items, so "a, " reads back as ["a", ""].
            return new java.util.ArrayList<>(java.util.Arrays.asList(content.split(", ", -1)));
        }
        return null;
    }
}
