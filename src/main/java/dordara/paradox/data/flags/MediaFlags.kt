package dordara.paradox.data.flags

/** Bits of MediaInfo.flags: which parts of a media's info have been filled in. */
object MediaFlags {
    const val ARTISTS: Long = 1L
    const val ALBUM_INFO: Long = 1L shl 1
    const val HISTORY_INFO: Long = 1L shl 2

    /** The parts a scan fills in: artists and album info. */
    @JvmStatic
    fun defaultFlags(): Long = ARTISTS or ALBUM_INFO
}
