/*
 * Adds songs to a folder or removes them by splitting the given IDs into batches no larger than
 * the player module's batch size. Each batch is sent in turn through batchWriteFolderSongRequest,
 * and the collected responses are folded into one OpenApiResponse<Boolean>. MID strings are used
 * instead of numeric song IDs whenever the MID list is non-empty. Every batch is sent even if an
 * earlier one failed, and the combined result is passed to the callback through
 * NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import kotlin.math.min

internal suspend fun FolderAPIImpl.addOrDelSongFromFolderCoroutine(
    isAdd: Boolean,
    folderId: String,
    songIdList: List<Long>?,
    midList: List<String>?,
    songTypes: List<String>,
    from: String,
    trace: String,
    callback: (OpenApiResponse<Boolean>) -> Unit
) {
    val responseList = mutableListOf<BaseResponse>()
    // Upper bound on items per request; both branches below slice their list into chunks of this
    // size.
    val batchSize = Global.getPlayerModuleApi().batchFavSongSize()
    if (midList.isNullOrEmpty()) {
        // a. If MID is null, do batch processing over songIdList
        when {
            // Nothing to send; the empty result list is answered below
            songIdList.isNullOrEmpty() -> Unit
            songIdList.size >= batchSize -> {
                // Ceiling division: 250 IDs with a batch size of 100 give 2 + 1 = 3 batches.
                val batchStep = songIdList.size / batchSize + if (songIdList.size % batchSize != 0) 1 else 0
                for (batchStepId in 0 until batchStep) {
                    val fromIndex = batchStepId * batchSize
                    // Inclusive end, clamped to the list: the last of those three batches spans
                    // 200..min(300, 250) - 1 = 249.
                    val toIndex = min((batchStepId + 1) * batchSize, songIdList.size) - 1
                    val idList = songIdList.slice(fromIndex..toIndex)
                    responseList.add(batchWriteFolderSongRequest(isAdd, folderId, idList, null, songTypes, from, trace))
                }
            }
            else -> {
                responseList.add(batchWriteFolderSongRequest(isAdd, folderId, songIdList, null, songTypes, from, trace))
            }
        }
    } else {
        // b. If MID list is not null, do batch processing over MID list
        when {
            midList.size < batchSize -> {
                responseList.add(batchWriteFolderSongRequest(isAdd, folderId, null, midList, songTypes, from, trace))
            }
            else -> {
                val batchStep = midList.size / batchSize + if (midList.size % batchSize != 0) 1 else 0
                for (batchStepId in 0 until batchStep) {
                    val fromIndex = batchStepId * batchSize
                    val toIndex = min((batchStepId + 1) * batchSize, midList.size) - 1 // Inclusive range
                    val idList = midList.slice(fromIndex..toIndex)
                    responseList.add(batchWriteFolderSongRequest(isAdd, folderId, null, idList, songTypes, from, trace))
                }
            }
        }
    }

    // Only the first failing batch is kept, so later failures do not change the reported error.
    val errorResponse = responseList.firstOrNull { !it.isSuccess }
    val response = when {
        // Reached only when both lists were null or empty: a success status carrying false.
        responseList.isEmpty() -> {
            OpenApiResponse.createSuccess(false)
        }

        // A single batch is passed through as it is, so its codes, message and success flag reach
        // the caller even when it failed.
        responseList.size == 1 -> {
            val oneResp = OpenApiResponse.create(
                responseList[0].ret,
                responseList[0].subRet,
                responseList[0].errorMsg,
                responseList[0].isSuccess
            )
            oneResp
        }

        errorResponse != null -> {
            NetworkClient.createFromServerRespWithData(errorResponse, false)
        }

        else -> {
            val successResp = OpenApiResponse.createSuccess(true)
            successResp
        }

    }
    NetworkClient.onReturn(callback, response)
}
