/*
 * Room type converter that turns a SingerEntity list into JSON through GsonHelper and back. A null
 * or empty list is stored as null, and a null or empty string reads back as null. Any exception in
 * either direction also yields null instead of propagating.
 */
package com.tencent.qqmusiccommon.room;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import com.google.gson.reflect.TypeToken;
import com.tencent.qqmusic.innovation.common.util.GsonHelper;
import com.tencent.qqmusiccommon.room.entity.SingerEntity;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class SingerTypeCover {

    @TypeConverter
    @Nullable
    public final String toJson(@Nullable List<SingerEntity> singerEntities) {
        try {
            return singerEntities != null && !singerEntities.isEmpty() ? GsonHelper.safeObjectToJson(singerEntities) : null;
        } catch (Exception e) {
            return null;
        }
    }

    @TypeConverter
    @Nullable
    public final List<SingerEntity> fromJson(@Nullable String string) {
        try {
            if (TextUtils.isEmpty(string)) {
                return null;
            }
            return (List) GsonHelper.safeFromJsonStringType(string, new SingerListType().getType());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Captures the generic element type so Gson builds SingerEntity items rather than untyped
     * maps.
     */
    private static final class SingerListType extends TypeToken<List<? extends SingerEntity>> {
    }
}
