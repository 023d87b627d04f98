/*
 * Pairs a song id with its favourite count and a nullable favShow text.
 */
package com.tencent.qqmusic.openapisdk.model

data class SongFavNum(val songId: Long, val favNum: Long, val favShow: String?)
