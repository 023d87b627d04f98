package dordara.paradox.data.entity

/**
 * The list of a play session and the position being played in it. Moving past either end wraps
 * around; an empty list has no position (-1).
 */
class PlayListInfo(
    var id: Int,
    val mediaList: MutableList<PlayMediaInfo>
) {
    var index: Int = 0

    private var session: PlaySessionInfo? = null

    fun attach(session: PlaySessionInfo) {
        this.session = session
    }

    /** Brings the position back inside the list after the list or its order changed. */
    fun refresh() {
        index = if (mediaList.isEmpty()) 0 else index.coerceIn(0, mediaList.size - 1)
    }

    fun getAt(index: Int): PlayMediaInfo? = mediaList.getOrNull(index)

    /** The position [distance] steps away in [direction] (-1, 0 or 1), or -1 for an empty list. */
    fun getNextIndex(direction: Int, distance: Int): Int {
        val size = mediaList.size
        if (size == 0) {
            return -1
        }
        return Math.floorMod(index + direction * distance, size)
    }

    fun next(): PlayMediaInfo? = getAt(getNextIndex(1, 1))

    fun previous(): PlayMediaInfo? = getAt(getNextIndex(-1, 1))

    /** Where appended media go: after the last one. */
    fun appendIndex(): Int = mediaList.size

    /**
     * Takes [media] out of the list; the position keeps pointing at the media that was current,
     * or at the one that followed a removed current media. False when it was not in the list.
     */
    fun removeMedia(media: PlayMediaInfo): Boolean {
        val at = mediaList.indexOf(media)
        if (at < 0) {
            return false
        }
        mediaList.removeAt(at)
        if (at < index) {
            index--
        } else if (at == index && index == mediaList.size) {
            index = 0
        }
        refresh()
        return true
    }

    override fun toString(): String = "PlayListInfo(id=$id, index=$index, size=${mediaList.size})"
}
