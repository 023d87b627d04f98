/*
 * Builds a cloud-favorite request that adds songs to, or removes them from, one folder. The init
 * block first writes the fixed header fields, including the user's uin, the app version code and
 * the current user id. Each call to updateFolderSongs then runs updateSongToServer once per song.
 * That method sets the command id, maps the song type to the server's code and appends one XML
 * cmdItem element to the request.
 */
package com.tencent.qqmusicwatch.cloud

import com.tencent.component.song.SongInfo
import com.tencent.component.song.definition.SongType
import com.tencent.qqmusiccommon.config.AppConfig
import com.tencent.qqmusicwatch.common.Logger
import com.tencent.qqmusicwatch.network.request.XmlBuilder
import com.tencent.qqmusicwatch.network.session.SessionHelper

class SyncFolderRequest(uin: String) : CloudFavoriteRequest(-1, true) {
    // server song types: 0 -> normal song, 1 -> url song, 5 -> local song
    val normalType = 0
    val TAG = "SyncFolderRequest"
    val urlType = 1
    val localType = 5
    val cmdItemKey = "cmdItem"
    val cmdNameKey = "cmdName"
    val dirIdKey = "dirID"
    val dirNameKey = "dirName"
    private val dirUpTsKey = "dirUpTS"
    private val newDirNameKey = "newDirName"
    private val newDirDescKey = "newDirDesc"
    private val newDirTagKey = "newDirTag"
    private val newDirTagIdKey = "newDirTagID"
    private val newDirShowKey = "newDirShow"
    private val cmdIdKey = "cmdID"
    private val newDirCoverUrlKey = "newDirCoverUrl"
    val localDirIdKey = "localDirID"
    private val dirListKey = "dirLst"
    private val albumListKey = "albumLst"
    private val songIdListKey = "SongIDLst"
    private val songTypeListKey = "SongTypeLst"
    val songIdKey = "songID"
    val songTypeKey = "songType"
    private val newSongNameKey = "newSongName"
    private val newSingerNameKey = "newSingerName"
    private val newAlbumNameKey = "newAlbumName"
    private val newUrlKey = "newUrl"
    val addMusicCmd = "addmusic"
    val delMusicCmd = "delmusic"
    private val newFolderCmd = "newfolder"
    private val delFolderCmd = "delfolder"
    private val renameFolderCmd = "renfolder"
    private val traceCmd = "trace"
    private val topDissIdCmd = "top_disstid"
    private val topTimeCmd = "top_time"
    private val modShowCmd = "modshow"
    private val dirShowCmd = "dir_show"

    init {
        // The header is written once, at construction, before any command item is appended.
        addInt(cmdIdKey, 205360388)
        addElement("rspFmt", "json", false)
        addInt("clientType", 11)
        addInt("cmdNum", 1)
        addElement("uin", uin, false)
        addInt("version", AppConfig.getVersionCode())
        addElement("guid", SessionHelper.getCurrentUserId(), false)
    }

    // low quality, ring and k-song types are sent unchanged
    private fun transTypeToServer(type: Int): Int {
        // Only LOCAL (to 5) and URL (to 1) get their own server codes; the three listed types keep
        // their value, and every other type, NORMAL_3 and 8 included, becomes 0.
        var res: Int = type
        when (type) {
            SongType.LOW_QUALITY.value,
            SongType.RING.value,
            SongType.KSONG.value -> res = type
            SongType.LOCAL.value -> res = localType
            SongType.URL.value -> res = urlType
            SongType.NORMAL_3.value,
            8 -> res = normalType
            else -> res = normalType
        }
        return res
    }

    private fun updateSongToServer(folderid: Long, folderName: String, songId: Long, songType: Int, isAdd: Boolean) {
        // The command id is 231 for an add and 232 for a delete.
        var cmd: Int = 231
        if (!isAdd) {
            cmd = 232
        }
        // setCid runs before the songId check, so a song with id 0 still changes the command id
        // but adds no item.
        setCid(cmd)
        val st: Int = transTypeToServer(songType)
        if (songId == 0L) {
            Logger.log(TAG, "updateSongToServer failed")
            return
        }
        val xml = XmlBuilder()
        // localDirID is always sent empty.
        xml.addElement(localDirIdKey, "", false)
        var cmd_str = addMusicCmd
        if (!isAdd) {
            cmd_str = delMusicCmd
        }
        xml.addElement(cmdNameKey, cmd_str, false)
        xml.addElement(dirIdKey, "" + folderid, false)
        // Of the item's fields, only dirName is added with the flag set to true.
        xml.addElement(dirNameKey, folderName, true)
        xml.addElement(songIdKey, "" + songId, false)
        xml.addElement(songTypeKey, "" + st, false)
        val xmlStr = xml.build()
        // Each valid song appends one more cmdItem element, so a list of three songs gives three
        // items.
        addElement(cmdItemKey, xmlStr, false)
    }

    fun updateFolderSongs(folderInfo: FolderInfo, songInfos: List<SongInfo>?, isAdd: Boolean) {
        // On a null or empty list the method returns before any command id is set.
        if (songInfos == null || songInfos.size == 0) {
            Logger.log(TAG, "updateSongToServer songInfos null")
            return
        }
        for (info in songInfos) {
            updateSongToServer(folderInfo.getId(), folderInfo.getName(), info.songId, info.songType.value, isAdd)
        }
    }
}
