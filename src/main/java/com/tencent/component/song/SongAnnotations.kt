package com.tencent.component.song

/** Marks an Int that holds a song's genre code (-1: none). */
@Retention(AnnotationRetention.SOURCE)
annotation class Genre

/** Marks an Int that holds a lyric type. */
@Retention(AnnotationRetention.SOURCE)
annotation class LyricType
