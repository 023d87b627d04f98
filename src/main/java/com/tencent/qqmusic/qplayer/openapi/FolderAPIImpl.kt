/*
 * Implements the folder and song-list side of the open API by turning each public call into
 * background work through NetworkClient.launchOnBg, paired with an error handler that gets the
 * same callback. Most methods hand off to top-level request functions, imported under request*
 * aliases, or to task classes. A null callback is replaced with a no-op lambda, so both the
 * request and its handler always get a non-null function. Two flows talk to the server inline:
 * fetchSongOfAutoShow and doCreateOrEditFolder each build an edge request, fetch JSON inside
 * suspendCancellableCoroutine, turn any exception into a failed response with ret and subRet of
 * -1, and convert the result to an OpenApiResponse for the callback. Adding, deleting and paging
 * songs go through shared private helpers, so validation and error routing sit in one place.
 */
package com.tencent.qqmusic.qplayer.openapi

import android.util.Base64
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.EditFolderParam
import com.tencent.qqmusic.openapisdk.core.openapi.IFolderAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.folder.FolderTagCategory
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.fetchPersonalFolder as requestPersonalFolder
import com.tencent.qqmusic.qplayer.openapi.unCollectFolder as requestUnCollectFolder
import com.tencent.qqmusic.qplayer.openapi.fetchFolderListByCategory as requestFolderListByCategory
import com.tencent.qqmusic.qplayer.openapi.fetchCollectedFolder as requestCollectedFolder
import com.tencent.qqmusic.qplayer.openapi.fetchFolderDetail as requestFolderDetail
import com.tencent.qqmusic.qplayer.openapi.fetchGetSongListSquare as requestGetSongListSquare
import com.tencent.qqmusic.qplayer.openapi.collectFolder as requestCollectFolder
import com.tencent.qqmusic.qplayer.openapi.operSongOfMyLikeSongList as requestOperSongOfMyLikeSongList
import com.tencent.qqmusic.qplayer.openapi.fetchGetAiSongList as requestGetAiSongList
import com.tencent.qqmusic.qplayer.openapi.createFolder as requestCreateFolder
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetCarShowTrackListResp
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongListApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

class FolderAPIImpl : IFolderAPI {
    /**
     * Bits that doCreateOrEditFolder ORs into the edit mask, one per optional EditFolderParam
     * field: name 1, description 2, picture 4, tags 8, public 16.
     */
    private val nameFlag = 1 shl 0
    private val descFlag = 1 shl 1
    private val picFlag = 1 shl 2
    private val tagFlag = 1 shl 3
    private val publicFlag = 1 shl 4

    /**
     * With a null callback the result is dropped quietly, because both the request and
     * FetchPersonalFolderErrorHandler receive the same no-op lambda.
     */
    override fun fetchPersonalFolder(callback: ((OpenApiResponse<List<Folder>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            requestPersonalFolder(callback ?: {})
        }, FetchPersonalFolderErrorHandler(callback ?: {}))
    }

    /**
     * The error callback also gets folderId, so a failure can be reported against the folder that
     * was being uncollected.
     */
    override fun unCollectFolder(folderId: String, callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        NetworkClient.launchOnBg({
            requestUnCollectFolder(folderId, callback ?: {})
        }, UnCollectFolderErrorCallback(folderId, callback ?: {}))
    }

    override fun deleteSongFromFolder(
        folderId: String,
        songIdList: List<Long>?,
        songMidList: List<String>?,
        songTypeList: List<String>?,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?,
    ) {

        // Shares validation and dispatch with the add paths; add=false selects removal, and the
        // method string is passed through to the coroutine.
        addOrDelSongFromFolder(
            false,
            folderId,
            songIdList,
            songMidList,
            songTypeList,
            method = "deleteSongFromFolder",
            callback = callback
        )
    }

    override fun fetchFolderListByCategory(
        categoryIdList: List<Int>,
        start: Int,
        count: Int,
        callback: ((OpenApiResponse<List<Folder>>) -> Unit)?,
    ) {
        NetworkClient.launchOnBg({
            // The request function takes the callback before count and start, so this order
            // differs from the method's own parameters; swapping count and start here would page
            // the wrong range without any error.
            requestFolderListByCategory(categoryIdList, callback ?: {}, count, start)
        }, FetchFolderListByCategoryErrorHandler(callback ?: {}))
    }

    override fun fetchCollectedFolder(callback: ((OpenApiResponse<List<Folder>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            requestCollectedFolder(callback ?: {})
        }, FetchCollectedFolderErrorHandler(callback ?: {}))
    }

    /**
     * This callback is non-nullable in the interface, so it goes to the task and the error handler
     * without a no-op fallback.
     */
    override fun fetchCategoryOfFolderList(callback: (OpenApiResponse<List<Category>>) -> Unit) {
        NetworkClient.launchOnBg({
            FetchCategoryOfSongListSceneTask(callback).run()
        }, FetchCategoryOfSongListSceneErrorHandler(callback))
    }

    override fun addSongToFolderDetailed(
        folderId: String,
        songIdList: List<Long>?,
        songMidList: List<String>?,
        songTypeList: List<String>?,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        // Same helper as deleteSongFromFolder with add=true; the method label differs from the
        // public name (addSongToFolder), and addSongsToFolder uses the same label.
        addOrDelSongFromFolder(
            true,
            folderId,
            songIdList,
            songMidList,
            songTypeList,
            method = "addSongToFolder",
            callback = callback
        )
    }

    override fun fetchFolderDetail(folderId: String, callback: ((OpenApiResponse<Folder>) -> Unit)?) {
        NetworkClient.launchOnBg({
            requestFolderDetail(folderId, callback ?: {})
        }, FetchFolderDetailErrorHandler(callback ?: {}))
    }

    override fun addSongsToFolder(
        folderId: String,
        songList: List<SongInfo>,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        // Only the first song's trace is forwarded, so the whole batch is sent under that one
        // trace value.
        val trace = songList.first().extraInfo?.trace
        // Songs are identified by mid only: songs with a null songMid are dropped by mapNotNull,
        // and songIdList stays null. The helper's null check still passes because the mid list
        // itself is non-null, even when every mid was dropped and it is empty.
        addOrDelSongFromFolder(
            true,
            folderId,
            songIdList = null,
            songList.mapNotNull { it.songMid },
            songTypeList = null,
            trace = trace,
            method = "addSongToFolder",
            callback = callback
        )
    }

    override fun fetchSongOfAutoShow(callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) {
        NetworkClient.launchOnBg(
            block = {
                val request: BaseEdgeRequest = BaseOPIPostRequestBuilder()
                    .setCmd("GetCarShowTrackInfo")
                    .build()

                val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
                val realResp = suspendCancellableCoroutine<GetCarShowTrackListResp> { continuation ->
                    val parsed = try {
                        // doGetJsonObject is called directly inside the suspend block, and the
                        // continuation resumes as soon as the parse or fallback finishes, so the
                        // coroutine never waits on an outside signal.
                        GsonHelper.fromJson(
                            NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchSongOfAutoShow"),
                            GetCarShowTrackListResp::class.java
                        )
                    } catch (e: Exception) {
                        // Any failure in fetching or parsing is logged and then turned into a
                        // response object instead of being thrown on to the launchOnBg error
                        // handler.
                        MethodCallLogger.logException(
                            e,
                            "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl\$fetchSongOfAutoShow\$1",
                            "invokeSuspend"
                        )
                        if (!LogUtil.isBlackListed("fetchSongOfAutoShow")) {
                            QLog.error(
                                "NetworkClient",
                                "[doGetString] fail! method: fetchSongOfAutoShow, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                                e
                            )
                        }
                        // The fallback is parsed from an empty JSON object, so all its fields
                        // start from their defaults before the failure markers are set.
                        val failResp = GsonHelper.fromJson(
                            "{}",
                            GetCarShowTrackListResp::class.java
                        )
                        // Setting ret and subRet to -1 makes isSuccess false, so the code below
                        // takes the createFromServerResp branch rather than reporting an empty
                        // success.
                        failResp.ret = -1
                        failResp.subRet = -1
                        // The message prefix depends on the exception type: a JsonSyntaxException
                        // gets the JSON-parse text, a SocketTimeoutException gets the timeout
                        // text, and anything else gets the generic failure text, each followed by
                        // e.message.
                        if (e is JsonSyntaxException) {
                            failResp.errorMsg = "Json数据解析失败: ${e.message}"
                        } else if (e is SocketTimeoutException) {
                            failResp.errorMsg = "接口请求超时: ${e.message}"
                        } else {
                            failResp.errorMsg = "请求失败: ${e.message}"
                        }
                        failResp
                    }
                    continuation.resume(parsed!!)
                }
                val response: OpenApiResponse<List<SongInfo>> = if (realResp.isSuccess) {
                    // A null song list becomes an empty success, and every song gets the showcar
                    // ext before it is returned.
                    val songList = realResp.songList ?: emptyList()
                    songList.forEach { it.applyShowCarExt() }
                    // The whole list is reported as one finished page: hasMore false, page 0, and
                    // totalCount equal to the list size, e.g. 12 songs give totalCount 12.
                    OpenApiResponse.createSuccess(songList).apply {
                        hasMore = false
                        page = 0
                        totalCount = songList.size
                    }
                } else {
                    // Server-side failures, and the -1 fallback built above, are mapped into an
                    // error response from the response object's own fields.
                    NetworkClient.createFromServerResp(realResp)
                }
                NetworkClient.onReturn(
                    callback, response
                )
            }, error = { error ->
                NetworkClient.onReturn(
                    callback,
                    OpenApiResponse.createNetworkError("获取Auto 车机可展示的歌单歌曲失败", error)
                )
            }
        )
    }

    override fun fetchGetSongListSquare(
        start: Int,
        count: Int,
        order: String,
        sortId: Int?,
        callback: ((OpenApiResponse<List<Folder>>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            requestGetSongListSquare(start, count, order, sortId, callback ?: {})
        }, FetchGetSongListSquareErrorHandler(callback ?: {}))
    }

    override fun fetchSongOfFolderPage(
        folderId: String,
        start: Int,
        count: Int,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        // Offset-based page with no sort order; paging goes through fetchSongOfFolder2 with
        // sortType null.
        fetchSongOfFolder2(folderId, start, count, null, callback)
    }

    override fun collectFolder(folderId: String, callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        NetworkClient.launchOnBg({
            requestCollectFolder(folderId, callback ?: {})
        }, CollectFolderFailureHandler(folderId, callback ?: {}))
    }

    override fun operSongOfMyLikeSongList(
        isAdd: Boolean,
        songIds: List<Long>,
        songMids: List<String>,
        songTypes: List<String>,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        // A request is rejected only when both lists are empty; the error goes to onReturn right
        // away and no background work is started.
        if (songIds.isEmpty() && songMids.isEmpty()) {
            NetworkClient.onReturn(callback, OpenApiResponse.createWithMessage("SongId或者mid必传其一"))
            return
        }
        NetworkClient.launchOnBg({
            // The request function takes mids before ids and the callback before songTypes, unlike
            // this method's parameter order.
            requestOperSongOfMyLikeSongList(isAdd, songMids, songIds, callback ?: {}, songTypes)
        }, OperSongOfMyLikeSongListErrorCallback(callback ?: {}))
    }

    override fun fetchCategoryOfFolder(callback: ((OpenApiResponse<List<Category>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            FetchCategoryOfFolderTask(callback ?: {}).run()
        }, FetchCategoryOfFolderErrorHandler(callback ?: {}))
    }

    override fun unCollectFolders(folderIds: List<String>, callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        NetworkClient.launchOnBg({
            // Here the error handler is given as a bound handleFailure reference instead of an
            // error-handler instance.
            unCollectFolderRequest(folderIds, callback ?: {})
        }, FolderAPIImplUnCollectFolder4(folderIds, callback ?: {})::handleFailure)
    }

    private fun addOrDelSongFromFolder(
        add: Boolean,
        folderId: String,
        songIdList: List<Long>?,
        songMidList: List<String>?,
        songTypeList: List<String>?,
        trace: String? = null,
        method: String,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        // Only null lists are rejected here, unlike operSongOfMyLikeSongList, which checks
        // emptiness; a non-null empty list goes on to the request.
        if (songIdList == null && songMidList == null) {
            NetworkClient.onReturn(callback, OpenApiResponse.createWithMessage("SongId或者mid必传其一"))
            return
        }
        NetworkClient.launchOnBg({
            // Optional inputs are normalised before the coroutine: songTypeList becomes an empty
            // list, trace becomes an empty string, and callback becomes a no-op.
            addOrDelSongFromFolderCoroutine(add, folderId, songIdList, songMidList, songTypeList ?: emptyList(), method, trace ?: "", callback ?: {})
        }, AddOrDelSongFromFolderErrorHandler(callback ?: {}))
    }

    override fun fetchAllTypeAiSongList(
        page: Int,
        count: Int,
        callback: ((OpenApiResponse<List<Folder>>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            // The task takes count before page, the reverse of this method's parameters.
            FetchAllTypeAiSongListTask(callback ?: {}, count, page).run()
        }, FetchAllTypeAiSongListErrorHandler(callback ?: {}))
    }



    private fun createOrEditFolder(
        add: Boolean,
        param: EditFolderParam,
        callback: ((OpenApiResponse<String>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            // The add flag and this instance are handed to createOrEditFolderInternal, which
            // chooses between creating and editing.
            createOrEditFolderInternal(param, callback ?: {}, this@FolderAPIImpl, add)
        }, CreateOrEditFolderErrorHandler(callback ?: {}))
    }

    /**
     * Sends one add or edit request for a folder and reports the resulting folder id; picUrl is
     * passed through as given, and a null trace becomes an empty string.
     */
    internal suspend fun doCreateOrEditFolder(
        add: Boolean,
        param: EditFolderParam,
        picUrl: String?,
        callback: ((OpenApiResponse<String>) -> Unit)?,
        trace: String? = null
    ) {
        // Bit mask of the fields being edited; creating a folder sends no mask
        val flag = if (add) {
            0
        } else {
            // Each non-null field sets its bit, e.g. an edit that sets name and public gives 1 or
            // 16 = 17, and one that sets all five fields gives 31.
            var flag = 0
            if (param.name != null) {
                flag = flag or nameFlag
            }
            if (param.description != null) {
                flag = flag or descFlag
            }
            if (param.picPath != null) {
                flag = flag or picFlag
            }
            if (param.tagList != null) {
                flag = flag or tagFlag
            }
            if (param.public != null) {
                flag = flag or publicFlag
            }

            flag
        }

        // Creation sends an empty folder id; null name and description become empty strings; tags
        // are joined by tagName, e.g. [rock, pop] becomes "rock,pop"; public true maps to 1, while
        // false or null maps to 2.
        val request: BaseEdgeRequest = OperSongListApiReq(
            if (add) "add" else "edit",
            if (add) "" else param.id ?: "",
            param.name ?: "",
            param.description ?: "",
            trace ?: "",
            param.tagList?.map { it.tagName }?.joinToString(",") ?: "",
            if (param.public == true) 1 else 2,
            flag,
            picUrl
        )
        val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
        // Same synchronous fetch-and-parse pattern as fetchSongOfAutoShow, with failures folded
        // into an OperSongListApiResp instead of thrown.
        val resp = suspendCancellableCoroutine<OperSongListApiResp> { continuation ->
            val parsed = try {
                GsonHelper.fromJson(
                    NetworkClient.doGetJsonObject(url, request, false, true, 0, "createOrEditFolderInternal"),
                    OperSongListApiResp::class.java
                )
            } catch (e: Exception) {
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl",
                    "createOrEditFolderInternal"
                )
                if (!LogUtil.isBlackListed("createOrEditFolderInternal")) {
                    QLog.error(
                        "NetworkClient",
                        "[doGetString] fail! method: createOrEditFolderInternal, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                        e
                    )
                }
                val failResp = GsonHelper.fromJson(
                    "{}",
                    OperSongListApiResp::class.java
                )
                // The -1 markers make resp.isSuccess false, so the caller gets the error message
                // set below through createFromServerResp.
                failResp.ret = -1
                failResp.subRet = -1
                if (e is JsonSyntaxException) {
                    failResp.errorMsg = "Json数据解析失败: ${e.message}"
                } else if (e is SocketTimeoutException) {
                    failResp.errorMsg = "接口请求超时: ${e.message}"
                } else {
                    failResp.errorMsg = "请求失败: ${e.message}"
                }
                failResp
            }
            continuation.resume(parsed!!)
        }
        val response: OpenApiResponse<String> = if (resp.isSuccess) {
            // On success the callback gets the folder id from the response, or an empty string
            // when the server sent none.
            OpenApiResponse.createSuccess(resp.songListId ?: "")
        } else {
            NetworkClient.createFromServerResp(resp)
        }
        NetworkClient.onReturn(callback, response)
    }

    override fun getEditFolderTags(callback: ((OpenApiResponse<List<FolderTagCategory>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            getEditFolderTagsTask(callback ?: {})
        }, GetEditFolderTagsErrorHandler(callback ?: {}))
    }

    override fun deleteFolder(folderId: String, callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        NetworkClient.launchOnBg({
            deleteFolderInternal(folderId, callback ?: {})
        }, DeleteFolderErrorHandler(callback ?: {}))
    }

    override fun fetchGetAiSongList(callback: ((OpenApiResponse<List<Folder>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            requestGetAiSongList(callback ?: {})
        }, FetchGetAiSongListErrorHandler(callback ?: {}))
    }

    override fun createFolder(folderName: String, callback: ((OpenApiResponse<String>) -> Unit)?) {
        NetworkClient.launchOnBg({
            requestCreateFolder(folderName, callback ?: {})
        }, CreateFolderFailureHandler(callback ?: {}))
    }

    override fun editFolder(param: EditFolderParam, callback: ((OpenApiResponse<String>) -> Unit)?) {
        createOrEditFolder(true, param, callback)
    }

    override fun updateFolder(param: EditFolderParam, callback: ((OpenApiResponse<String>) -> Unit)?) {
        // add=false builds an edit request that carries the field mask from doCreateOrEditFolder.
        createOrEditFolder(false, param, callback)
    }

    override fun fetchSongOfMyLikeFolder(
        passBack: String,
        count: Int,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        // Reads the liked-songs list as folder id "0", using cursor paging from passBack and no
        // sort type.
        fetchSongOfFolderWithSort("0", passBack, count, null, callback)
    }

    override fun deleteFolders(folderId: List<String>, callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        NetworkClient.launchOnBg({
            deleteFoldersInternal(folderId, callback ?: {})
        }, DeleteFolderBatchErrorHandler(callback ?: {}))
    }

    /**
     * Shared entry for folder song paging: offset mode uses begin with usePassBack 0, and cursor
     * mode uses passBack with usePassBack 1.
     */
    private fun fetchSongOfFolderInternal(
        folderId: String,
        begin: Int,
        count: Int,
        sortType: Int?,
        passBack: String?,
        usePassBack: Int,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            fetchSongOfFolderTask(folderId, begin, count, sortType, passBack, usePassBack, callback ?: {})
        }, FetchSongOfFolderInternalErrorHandler(callback ?: {}))
    }

    /**
     * Marks a song for car display by storing {"showcar":"1"}, serialised and Base64-encoded, in
     * its ext field.
     */
    private fun SongInfo.applyShowCarExt() {
        val output = JsonObject()
        output.addProperty("showcar", "1")
        // An empty serialisation leaves ext null; otherwise the JSON's UTF-8 bytes are
        // Base64-encoded with DEFAULT flags, which add a line break at the end.
        val extRes = GsonHelper.safeToJson(output)!!.run {
            if (this.isEmpty()) {
                null
            } else {
                Base64.encodeToString(this.toByteArray(), Base64.DEFAULT)
            }
        }
        ext = extRes
    }

    override fun fetchSongOfFolder2(
        folderId: String,
        begin: Int,
        count: Int,
        sortType: Int?,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        // Offset mode: passBack is null and usePassBack is 0, so begin alone sets the page start.
        fetchSongOfFolderInternal(folderId, begin, count, sortType, null, 0, callback)
    }

    override fun fetchSongOfFolderWithSort(
        folderId: String,
        passBack: String,
        count: Int,
        sortType: Int?,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        // Cursor mode: begin is fixed at 0 and usePassBack is 1, so the page follows from
        // passBack.
        fetchSongOfFolderInternal(folderId, 0, count, sortType, passBack, 1, callback)
    }
}
