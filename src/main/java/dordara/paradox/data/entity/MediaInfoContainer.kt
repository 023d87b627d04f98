package dordara.paradox.data.entity

/** Something that holds a number of tracks. */
interface MediaInfoContainer {
    var trackCount: Long
}
