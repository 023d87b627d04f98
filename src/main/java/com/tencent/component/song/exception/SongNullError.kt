package com.tencent.component.song.exception

/** The basic Song of a SongInfo is no longer in the cache. */
class SongNullError(message: String) : Error(message)
