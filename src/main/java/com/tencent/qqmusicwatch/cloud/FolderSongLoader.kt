package com.tencent.qqmusicwatch.cloud

import com.tencent.blackkey.backend.frameworks.network.request.CommonResponse
import com.tencent.blackkey.backend.frameworks.network.request.OnResultListener
import com.tencent.blackkey.common.utils.GsonHelper
import com.tencent.qqmusicwatch.common.Logger
import com.tencent.qqmusicwatch.network.errorcodes.QQMusicCgi
import com.tencent.qqmusicwatch.network.request.NetworkRequests
import com.tencent.qqmusicwatch.network.request.RequestArgs

/**
 * Loads the songs of one folder (song list) for the legacy screens. The source says how the folder
 * is asked for: [defaultSource] by its dissId as a public list, [currentUser] as a folder of the
 * signed-in user (creator and dir id).
 */
object FolderSongLoader {
    private const val TAG = "FolderSongLoader"
    private const val SOURCE_PUBLIC = 0
    private const val SOURCE_USER = 1
    private const val OP_QUERY_SONGS = 1

    /** The public folder that holds the kids' songs. */
    const val KID_FOLDER_ID = 3200L

    @JvmStatic
    fun defaultSource(): Int = SOURCE_PUBLIC

    @JvmStatic
    fun currentUser(): Int = SOURCE_USER

    private fun send(folder: FolderInfo, source: Int, withCtx: Boolean, recommend: Boolean, limited: Boolean,
                     onBody: (ByteArray?) -> Unit) {
        val request = FolderRequest(-1, true)
        if (source == SOURCE_USER) request.setDirQuery(folder, OP_QUERY_SONGS) else request.setDissQuery(folder.dissId, OP_QUERY_SONGS)
        request.setCtx(withCtx)
        if (recommend) request.clear()
        if (limited) request.setMaxSongNum()
        request.setLocalTime()
        val args = RequestArgs(QQMusicCgi.CGI_ENTER_SONG_LIST_URL).setBodyText(request).setTimeout(3)
        NetworkRequests.sendRequest(args, object : OnResultListener.OnResultListenerStub() {
            override fun onResult(payload: CommonResponse?) {
                // A failed request (no answer, a status outside 2xx or no body) gives null.
                val ok = payload != null && payload.statusCode in 200..299
                if (!ok) Logger.warn(TAG, "folder ${folder.dissId}: status " + payload?.statusCode)
                onBody(if (ok) payload!!.body else null)
            }
        })
    }

    /**
     * [withCtx] sends ctx=1, [recommend] recflag=1, [limited] caps the answer at
     * [FolderRequest.DEFAULT_MAX_SONG_NUM] songs. The folder comes back with its songs replaced by
     * the answer's, or emptied when the request failed.
     */
    @JvmStatic
    fun loadFolderSongs(folder: FolderInfo, source: Int, withCtx: Boolean, recommend: Boolean, limited: Boolean,
                        callback: (FolderInfo) -> Unit) {
        send(folder, source, withCtx, recommend, limited) { body ->
            folder.songs = ArrayList(if (body == null) emptyList() else SongListParser.parseSongs(body))
            callback(folder)
        }
    }

    /** The kids' folder as the server lists it; null when the request failed. */
    @JvmStatic
    fun loadKidSongs(callback: (SongListResponse?) -> Unit) {
        val folder = FolderInfo()
        folder.dissId = KID_FOLDER_ID
        send(folder, SOURCE_PUBLIC, true, false, true) { body ->
            callback(body?.let { GsonHelper.fromJson2(it, SongListResponse::class.java) })
        }
    }
}
