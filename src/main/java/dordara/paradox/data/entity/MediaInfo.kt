/*
 * Holds one track's data. Setting artists, album info or history info ORs a MediaFlags bit into
 * flags, which hasAllKey and getUnfilledKeys read to tell which requested parts are filled.
 * Equality uses id and uri, and the hash is cached on first use.
 */
package dordara.paradox.data.entity

import dordara.paradox.data.flags.MediaFlags
import dordara.paradox.data.entity.Media

class MediaInfo : MediaInfoContainer,
        ISortable {
    //MediaFlags
    var flags: Long = 0

    lateinit var uri: String

    var title: String? = null

    var duration: Long = 0

    var trackNumber: Int = 0

    override var trackCount: Long = 1

    override var sortKey: String = ""

    override var sortLocale: String = ""

    var store: Media? = null

    var artists: List<ArtistInfo>? = null
        set(value) {
            field = value
            flags = flags or MediaFlags.ARTISTS
        }

    var albumInfo: AlbumInfo? = null
        set(value) {
            field = value
            flags = flags or MediaFlags.ALBUM_INFO
        }

    var historyInfo: MediaHistoryInfo? = null
        set(value) {
            field = value
            flags = flags or MediaFlags.HISTORY_INFO
        }

    var id: Long = 0

    private var hashCodeValue: Int = 0

    fun hasAllKey(keyMasks: Long): Boolean {
        // Infix and binds tighter than ==, so this is true only when every bit of keyMasks is set
        // in flags; a mask of 0 always gives true.
        return flags and keyMasks == keyMasks
    }

    fun getUnfilledKeys(requestKeys: Long): Long {
        // Keeps only requested bits missing from flags, e.g. request 0b110 with flags 0b010 gives
        // 0b100.
        return requestKeys and (requestKeys xor flags)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is MediaInfo) {
            return false
        } else {
            if (id != other.id)
                return false
            return if (uri == other.uri) true else false
        }
    }

    override fun hashCode(): Int {
        // Zero means not yet computed. The cached value is kept even if id or uri change later, so
        // set both before hashing; an uninitialized uri throws here.
        if (hashCodeValue == 0) {
            var result = (id xor (id ushr 32)).toInt()
            result = 31 * result + uri.hashCode()
            hashCodeValue = result
        }
        return hashCodeValue
    }

    override fun toString(): String {
        return "name=$title, "
    }
}
