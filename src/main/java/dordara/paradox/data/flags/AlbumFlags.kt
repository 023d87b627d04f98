package dordara.paradox.data.flags

/** Bits of AlbumInfo.flags: which parts of an album's info have been filled in. */
object AlbumFlags {
    const val ALBUM_ARTISTS: Long = 1L
    const val TRACK_COUNT: Long = 1L shl 1
}
