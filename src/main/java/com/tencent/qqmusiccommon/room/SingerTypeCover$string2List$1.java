package com.tencent.qqmusiccommon.room;

import com.google.gson.reflect.TypeToken;
import com.tencent.qqmusiccommon.room.entity.SingerEntity;

import java.util.List;

/**
 * Subclassing TypeToken keeps the generic element type available at runtime, which a plain List
 * class literal cannot carry.
 */
public final class SingerTypeCover$string2List$1 extends TypeToken<List<? extends SingerEntity>> {
}
