package com.tencent.qqmusiccommon.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * id 0 lets Room assign the key. A fileType or trafficSource of -1 means unset.
 */
@Entity
data class TrafficEntity constructor(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var fileType: Int = -1,
    var trafficSource: Int = -1,
    var flowByte: Long = 0,
    var timestamp: Long = 0
)
