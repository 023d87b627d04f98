/*
 * Room row that saves player state: the current song id, play mode, shuffle order as a string
 * joined with ", ", and the play list type and id. getShuffleListIntegers parses that string back
 * into ints. equals and hashCode compare the five state fields but not rowId.
 */
package com.tencent.qqmusiccommon.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PlayerStateEntity(
    var playSongId: Long,
    var playMode: Int,
    var shuffleList: String? = "",//0, 1, 3, 4, 5, 6, 7, 8, 9
    @ColumnInfo(defaultValue = "0")
    var playListType: Int,
    @ColumnInfo(defaultValue = "0", typeAffinity = ColumnInfo.INTEGER)
    var playListTypeId: Long,
) {

    companion object {
        const val LIST_SEPARATOR = ", "
    }

    /**
     * rowId is declared outside the constructor, so the data class's generated members skip it.
     * Leaving it null lets Room assign it on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var rowId: Long? = null

    fun getShuffleListIntegers(): List<Int> {
        // Null, empty or whitespace-only strings yield an empty list, because isEmpty() != false
        // is also true for null.
        return if (shuffleList?.trim()?.isEmpty() != false) {
            emptyList()
        } else {
            // For example, "0, 1, 3" splits on ", " into [0, 1, 3]. Any piece that is not an
            // integer makes toInt throw NumberFormatException.
            shuffleList?.split(LIST_SEPARATOR)?.map { it.toInt() } ?: emptyList()
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlayerStateEntity) return false

        return playSongId == other.playSongId &&
                playMode == other.playMode &&
                shuffleList == other.shuffleList &&
                playListType == other.playListType &&
                playListTypeId == other.playListTypeId
    }

    override fun hashCode(): Int {
        var result = playSongId.hashCode()
        result = 31 * result + playMode
        result = 31 * result + (shuffleList?.hashCode() ?: 0)
        result = 31 * result + playListType
        result = 31 * result + playListTypeId.hashCode()
        return result
    }
}
