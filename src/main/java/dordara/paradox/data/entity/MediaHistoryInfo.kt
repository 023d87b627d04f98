package dordara.paradox.data.entity

/** The play history attached to a MediaInfo; no field is read yet. */
class MediaHistoryInfo
