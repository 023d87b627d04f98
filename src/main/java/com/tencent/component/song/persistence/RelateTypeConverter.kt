/*
 * Room converter that stores a RelateType as its integer value and reads an integer back through
 * RelateType.of, so queries can bind RelateType parameters.
 */
package com.tencent.component.song.persistence

import android.arch.persistence.room.TypeConverter

class RelateTypeConverter {
    companion object {
        @JvmStatic
        @TypeConverter
        fun toInt(type: RelateType): Int {
            return type.value
        }

        @JvmStatic
        @TypeConverter
        fun toRelateType(value: Int): RelateType {
            return RelateType.of(value)
        }
    }
}
