package dordara.paradox.modules.media.list

/** Where a play session stands in loading its list; sent in parcels by name. */
enum class PlaySessionState {
    UNINITIALIZED,
    PREPARING,
    PREPARED
}
