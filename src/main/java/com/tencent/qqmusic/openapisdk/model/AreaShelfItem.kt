/*
 * Turns one shelf entry JSON object into an AreaShelfItem that holds exactly one of a song, a
 * playlist folder or an album, chosen by the caller's itemType code. parseFromJsonObj reads the
 * nested object under the key that matches that code and pulls each field through the safeGet and
 * safeAs helpers. It copies the first listed singer into the flat singer fields of SongInfo or
 * Album. The receiver's own properties are never read, so any instance can serve as the parser.
 * Inputs that are empty, carry an unknown code or lack the matching key yield null.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * As filled by parseFromJsonObj, only one of these three properties is non-null; the longradio key
 * also fills songInfo.
 */
data class AreaShelfItem(
    @SerializedName("song")
    val songInfo: SongInfo?,
    @SerializedName("playlist")
    val folder: Folder?,
    @SerializedName("album")
    val album: Album?
) {
    // itemType: 1004 歌曲, 1006 歌单, 1005 专辑
    fun parseFromJsonObj(jsonObj: JsonObject, itemType: Int): AreaShelfItem? {
        // An object with no members returns null before any type check.
        if (jsonObj.size() == 0) {
            return null
        }
        if (itemType == 1004) {
            // Song branch: either a song or a longradio object is accepted; when both are present
            // song wins, so {longradio:{...}} alone is read as the song.
            if (jsonObj.has("song") || jsonObj.has("longradio")) {
                val songObj = if (!jsonObj.has("song")) jsonObj.safeGet("longradio").safeAsJsonObject() else jsonObj.safeGet("song").safeAsJsonObject()
                // trackId goes through toLong with no fallback, so it must be numeric text, unlike
                // albumId and vip below, which fall back to 0.
                val id = songObj.safeGet("trackId").safeAsString().toLong()
                val mid = songObj.safeGet("mid").safeAsString()
                val title = songObj.safeGet("title").safeAsString()
                val cover = songObj.safeGet("cover").safeAsString()
                val singerList = songObj.safeGet("singers").safeAsJsonArray().map {
                    // A singer without singerId gets id 0 and one without mid gets an empty mid;
                    // name and avatar are read unconditionally.
                    val singerId = if (it.safeAsJsonObject().has("singerId"))
                        it.safeAsJsonObject().safeGet("singerId").safeAsString().toInt() else 0
                    val singerMid = if (it.safeAsJsonObject().has("mid"))
                        it.safeAsJsonObject().safeGet("mid").safeAsString() else ""
                    val singerName = it.safeAsJsonObject().safeGet("name").safeAsString()
                    val singerPic = it.safeAsJsonObject().safeGet("avatar").safeAsString()
                    Singer(
                        id = singerId,
                        mid = singerMid,
                        name = singerName,
                        singerPic = singerPic
                    )
                }

                val albumName = songObj.safeGet("albumName").safeAsString()
                val albumId = songObj.safeGet("albumId").safeAsString().toIntOrNull() ?: 0
                val vId = songObj.safeGet("vid").safeAsString()
                val payPlay = songObj.safeGet("vip").safeAsString().toIntOrNull() ?: 0
                // Only the first singer reaches SongInfo; with an empty singers array all four
                // singer fields are null.
                val firstSinger = singerList.firstOrNull()
                val singerId = firstSinger?.id
                val singerMid = firstSinger?.mid
                val singerName = firstSinger?.name
                val singerPic = firstSinger?.singerPic
                val action = songObj.safeGet("song_version").safeAsString().toIntOrNull()
                val publishTime = songObj.safeGet("updateTime").safeAsString()
                // playTime is parsed as Long and narrowed to Int when SongInfo is built, so "245"
                // becomes 245; non-numeric text leaves songPlayTime null.
                val playTime = (songObj.safeGet("playTime").safeAsString()).toLongOrNull()
                val desc = songObj.safeGet("desc").safeAsString()
                return AreaShelfItem(
                    songInfo = SongInfo(
                        songId = id,
                        songMid = mid,
                        songName = title,
                        songVid = vId,
                        albumId = albumId,
                        albumName = albumName,
                        albumPic = cover,
                        singerId = singerId,
                        singerMid = singerMid,
                        singerName = singerName,
                        singerPic = singerPic,
                        vip = payPlay,
                        publicTime = publishTime,
                        songPlayTime = playTime?.toInt(),
                        songVersion = action,
                        songDesc = desc
                    ),
                    folder = null,
                    album = null
                )
            }
        }
        if (itemType == 1006) {
            if (jsonObj.has("playlist")) {
                val folderObj = jsonObj.safeGet("playlist").safeAsJsonObject()
                val folderId = folderObj.safeGet("playlistId").safeAsString()
                val folderName = folderObj.safeGet("name").safeAsString()
                val cover = folderObj.safeGet("cover").safeAsString()
                val creatorName = folderObj.safeGet("creatorName").safeAsString()
                val avatarUrl = folderObj.safeGet("creatorAvatar").safeAsString()
                // listenCount is converted without fallback, so it must be numeric; songNum
                // defaults to 0 only when totalNum is absent.
                val listenNum = (folderObj.safeGet("listenCount").safeAsString()).toLong()
                val songNum = if (folderObj.has("totalNum"))
                    folderObj["totalNum"].safeAsString().toInt() else 0
                return AreaShelfItem(
                    songInfo = null,
                    folder = Folder().apply {
                        this.id = folderId
                        this.name = folderName
                        this.picUrl = cover
                        this.creator = FolderCreator().apply {
                            this.name = creatorName
                            this.avatarUrl = avatarUrl
                        }
                        this.listenNum = listenNum
                        this.songNum = songNum
                    },
                    album = null
                )
            }
        }
        if (itemType == 1005) {
            if (jsonObj.has("album")) {
                val albumObj = jsonObj.safeGet("album").safeAsJsonObject()
                // The album id stays a String here, whereas the song branch turns albumId into an
                // Int.
                val albumId = albumObj.safeGet("albumId").safeAsString()
                val mid = albumObj.safeGet("mid").safeAsString()
                val name = albumObj.safeGet("name").safeAsString()
                val picture = albumObj.safeGet("cover").safeAsString()
                // A missing singers key is replaced by an empty array, so singerList is empty and
                // the album's singer fields become null.
                val singerList = (if (albumObj.has("singers"))
                    albumObj.safeGet("singers").safeAsJsonArray() else JsonArray()).map {
                    val id = if (it.safeAsJsonObject().has("singerId"))
                        it.safeAsJsonObject().safeGet("singerId").safeAsString().toInt() else 0
                    val mid = if (it.safeAsJsonObject().has("mid"))
                        it.safeAsJsonObject().safeGet("mid").safeAsString() else ""
                    val name = it.safeAsJsonObject()["name"].safeAsString()
                    Singer(
                        id = id,
                        mid = mid,
                        name = name
                    )
                }
                val publishTime = albumObj["releaseTime"].safeAsString()
                // playCnt and totalNum default to 0 when absent, but present values go through
                // toInt unguarded.
                val playNum = if (albumObj.has("playCnt"))
                    albumObj["playCnt"].safeAsString().toInt() else 0
                val songNum = if (albumObj.has("totalNum"))
                    albumObj["totalNum"].safeAsString().toInt() else 0
                val firstSinger = singerList.firstOrNull()
                val singerId = firstSinger?.id
                val singerMid = firstSinger?.mid
                val singerName = firstSinger?.name
                return AreaShelfItem(
                    songInfo = null,
                    folder = null,
                    album = Album(
                        id = albumId,
                        mid = mid,
                        name = name,
                        pic = picture,
                        singerId = singerId,
                        singerMid = singerMid,
                        singerName = singerName,
                        listenNum = playNum,
                        publicTime = publishTime,
                        songNum = songNum
                    )
                )
            }
        }
        // Reached for any itemType other than 1004, 1005 and 1006, or when the matching wrapper
        // key is missing.
        return null
    }
}
