package dordara.paradox.data.entity

/**
 * A singer read from a file's tags; equal id and name make equal artists, so albums with the same
 * artists get the same id.
 */
data class ArtistInfo(
    @JvmField var id: Long = 0,
    @JvmField var name: String? = null
) : ISortable {
    override var sortKey: String = ""

    override var sortLocale: String = ""
}
