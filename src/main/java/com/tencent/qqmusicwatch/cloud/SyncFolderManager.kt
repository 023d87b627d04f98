/*
 * Adds songs to, or removes them from, a folder for the given uin by sending one playlist-write
 * request built with SyncFolderRequest. Each song with a non-zero id becomes its own command item
 * carrying the folder id and name, the song id and a mapped song type. Songs with id 0 are logged
 * and left out. The request is sent even when no item was added, and the response reaches the
 * caller only through the callback.
 */
package com.tencent.qqmusicwatch.cloud

import com.tencent.blackkey.backend.frameworks.network.request.CommonResponse
import com.tencent.blackkey.backend.frameworks.network.request.OnResultListener
import com.tencent.component.song.SongInfo
import com.tencent.component.song.definition.SongType
import com.tencent.qqmusicwatch.common.Logger
import com.tencent.qqmusicwatch.network.errorcodes.QQMusicCgi
import com.tencent.qqmusicwatch.network.request.NetworkRequests
import com.tencent.qqmusicwatch.network.request.RequestArgs
import com.tencent.qqmusicwatch.network.request.XmlBuilder as XmlRequest

object SyncFolderManager {
    private const val TAG = "SyncFolderManager"

    fun syncFolder(
        uin: String,
        folderInfo: FolderInfo,
        songInfos: List<SongInfo>?,
        isAdd: Boolean,
        callback: (CommonResponse?) -> Unit
    ) {
        val syncFolderRequest = SyncFolderRequest(uin)
        if (songInfos?.isNotEmpty() == true) {
            for (songInfo in songInfos) {
                val dirId = folderInfo.id
                val dirName = folderInfo.name
                val songId = songInfo.songId
                var songType = songInfo.songType.value
                // The command id is 231 for adding and 232 for removing; it is set only inside the
                // loop, so a null or empty list sends the request without it.
                syncFolderRequest.setCid(if (isAdd) 231 else 232)
                // LOW_QUALITY, RING and KSONG keep their own value, LOCAL and URL map to the
                // request's local and url types, and every other type, including NORMAL_3 and 8,
                // maps to normalType; e.g. a LOCAL song with id 5 and isAdd true yields an item
                // with addMusicCmd and localType.
                if (songType == SongType.LOW_QUALITY.value || songType == SongType.RING.value || songType == SongType.KSONG.value) {
                    // these types are sent with their own value
                } else if (songType == SongType.LOCAL.value) {
                    songType = syncFolderRequest.localType
                } else if (songType == SongType.URL.value) {
                    songType = syncFolderRequest.urlType
                } else if (songType == SongType.NORMAL_3.value || songType == 8) {
                    songType = syncFolderRequest.normalType
                } else {
                    songType = syncFolderRequest.normalType
                }
                if (songId == 0L) {
                    Logger.error(syncFolderRequest.TAG, "updateSongToServer failed")
                } else {
                    val cmdItemBuild = XmlRequest()
                    cmdItemBuild.addElement(syncFolderRequest.localDirIdKey, "", false)
                    cmdItemBuild.addElement(syncFolderRequest.cmdNameKey, if (isAdd) syncFolderRequest.addMusicCmd else syncFolderRequest.delMusicCmd, false)
                    cmdItemBuild.addElement(syncFolderRequest.dirIdKey, dirId.toString(), false)
                    cmdItemBuild.addElement(syncFolderRequest.dirNameKey, dirName, true)
                    cmdItemBuild.addElement(syncFolderRequest.songIdKey, songId.toString(), false)
                    cmdItemBuild.addElement(syncFolderRequest.songTypeKey, songType.toString(), false)
                    // Each song's item is built as its own XML fragment and appended under the
                    // same cmdItemKey, so the body holds one repeated item per song.
                    syncFolderRequest.addElement(syncFolderRequest.cmdItemKey, cmdItemBuild.build(), false)
                }
            }
        } else {
            Logger.error(syncFolderRequest.TAG, "updateSongToServer songInfos null")
        }
        val requestArgs = RequestArgs(QQMusicCgi.CGI_UNIFORM_PLAYLIST_WRITE)
        requestArgs.setBodyText(syncFolderRequest.build())
        requestArgs.setTimeout(1)
        NetworkRequests.sendRequest(requestArgs, object : OnResultListener.OnResultListenerStub() {
            override fun onResult(response: CommonResponse?) {
                callback(response)
            }
        })
    }
}
