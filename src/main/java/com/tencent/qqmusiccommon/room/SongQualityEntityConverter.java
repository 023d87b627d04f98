/*
 * Room type converter that turns a SongQualityEntity list into JSON through GsonHelper and back. A
 * null or empty list is stored as null, and a null or empty string reads back as null. Any
 * exception in either direction yields null instead of reaching Room.
 */
package com.tencent.qqmusiccommon.room;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import com.google.gson.reflect.TypeToken;
import com.tencent.qqmusic.innovation.common.util.GsonHelper;
import com.tencent.qqmusiccommon.room.entity.SongQualityEntity;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class SongQualityEntityConverter {
    @TypeConverter
    @Nullable
    public final String toJson(@Nullable List<SongQualityEntity> dtoInt) {
        try {
            return dtoInt != null && !dtoInt.isEmpty() ? GsonHelper.safeObjectToJson(dtoInt) : null;
        } catch (Exception e) {
            return null;
        }
    }

    @TypeConverter
    @Nullable
    public final List<SongQualityEntity> fromJson(@Nullable String dto) {
        try {
            if (TextUtils.isEmpty(dto)) {
                return null;
            }
            return (List) GsonHelper.safeFromJsonStringType(dto, new SongQualityListType().getType());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Captures the generic element type so Gson builds SongQualityEntity items rather than untyped
     * maps.
     */
    private static final class SongQualityListType extends TypeToken<List<? extends SongQualityEntity>> {
    }
}
