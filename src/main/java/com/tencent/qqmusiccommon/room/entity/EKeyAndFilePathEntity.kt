/*
 * Room row in audio_file_ekey_table that maps each file path, its primary key, to one ekey string.
 */
package com.tencent.qqmusiccommon.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "audio_file_ekey_table")
data class EKeyAndFilePathEntity(
    @PrimaryKey
    var filePath: String,
    var ekey: String,
)
