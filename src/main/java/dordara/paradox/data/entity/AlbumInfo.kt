/*
 * Holds album data where setting album artists or track count ORs an AlbumFlags bit into flags.
 * Equality and hash rest only on id, so computeId must run once title and artists are set and
 * before the object is compared or hashed.
 */
package dordara.paradox.data.entity

import dordara.paradox.data.flags.AlbumFlags
import dordara.paradox.data.store.model.AlbumMeta

class AlbumInfo : MediaInfoContainer, ISortable {
    var title: String? = null

    override var sortKey: String = ""

    override var sortLocale: String = ""

    var id: Long = 0

    var albumArtists: List<ArtistInfo>? = null
        set(value) {
            field = value
            flags = flags or AlbumFlags.ALBUM_ARTISTS
        }

    var flags: Long = 0

    override var trackCount: Long = 0
        set(value) {
            field = value
            flags = flags or AlbumFlags.TRACK_COUNT
        }

    var store: AlbumMeta? = null

    // The id is derived from the title and, when present, the album artists
    fun computeId() {
        // title!! throws if title is still null when computeId runs.
        var result = title!!.hashCode()
        if (albumArtists != null) {
            result += 31 * albumArtists!!.hashCode()
        }
        this.id = result.toLong()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val albumInfo = other as AlbumInfo

        // Only id is compared, so two albums with the same title and artists are equal even if
        // other fields differ.
        return if (id != albumInfo.id) false else true

    }

    override fun hashCode(): Int {
        // Folds the 64-bit id into an Int.
        return (id xor (id ushr 32)).toInt()
    }

}
