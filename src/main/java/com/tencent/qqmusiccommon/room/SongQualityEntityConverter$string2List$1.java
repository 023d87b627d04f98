package com.tencent.qqmusiccommon.room;

import com.google.gson.reflect.TypeToken;
import com.tencent.qqmusiccommon.room.entity.SongQualityEntity;

import java.util.List;

/**
 * Captures the generic list type so the parser can build typed elements.
 */
public final class SongQualityEntityConverter$string2List$1 extends TypeToken<List<? extends SongQualityEntity>> {
}
