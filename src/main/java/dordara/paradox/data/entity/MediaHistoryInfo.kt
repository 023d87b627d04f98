package dordara.paradox.data.entity

/** The play history attached to a MediaInfo; nothing reads its fields. */
class MediaHistoryInfo
