/*
 * Splits a list of songs into batches and sends one request per batch to add songs to, or remove
 * them from, the liked-songs list. It then folds the batch responses into one Boolean response for
 * the callback. Song mids take priority over numeric ids. Requests run one after another inside
 * this suspend function, so a thrown exception stops the remaining batches and is left to the
 * caller.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongOfMyLikeSongListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongOfMyLikeSongListApiResp

/**
 * 按批次通过doGet请求添加或删除我喜欢歌单中的歌曲
 */
internal suspend fun operSongOfMyLikeSongList(
    isAdd: Boolean,
    songMids: List<String>,
    songIds: List<Long>,
    callback: (OpenApiResponse<Boolean>) -> Unit,
    songTypes: List<String>
) {
    val req = mutableListOf<OperSongOfMyLikeSongListApiReq>()
    // chunked needs a positive batch size and throws IllegalArgumentException otherwise.
    val batchFavSongSize = Global.getPlayerModuleApi().batchFavSongSize()
    // If both mids and ids are empty, no request is built, and the result below is a success
    // carrying false.
    if (songMids.isEmpty()) {
        if (songIds.isNotEmpty()) {
            // Types are sliced per batch only when there is one per id. For example, with 5 ids
            // and batch size 2, batch index 2 gets drop(4).take(2), which is one type. Otherwise
            // the full songTypes list goes with every batch.
            for ((index, subOperSongIds) in songIds.chunked(batchFavSongSize).withIndex()) {
                req.add(
                    OperSongOfMyLikeSongListApiReq(
                        dirId = if (isAdd) 1 else 2,
                        songIds = subOperSongIds,
                        songId = null,
                        types = if (songTypes.size == songIds.size) songTypes.drop(index * batchFavSongSize).take(batchFavSongSize) else songTypes
                    )
                )
            }
        }
    } else {
        // Same batching as the id branch, but the mids go into songId and songIds stays null.
        for ((index, subOperSongIds) in songMids.chunked(batchFavSongSize).withIndex()) {
            req.add(
                OperSongOfMyLikeSongListApiReq(
                    dirId = if (isAdd) 1 else 2,
                    songIds = null,
                    songId = subOperSongIds,
                    types = if (songTypes.size == songMids.size) songTypes.drop(index * batchFavSongSize).take(batchFavSongSize) else songTypes
                )
            )
        }
    }
    val rets = mutableListOf<OperSongOfMyLikeSongListApiResp>()
    req.forEach {
        val ret: OperSongOfMyLikeSongListApiResp = NetworkClient.fetchResponse<OperSongOfMyLikeSongListApiResp>(it, "operSongOfMyLikeSongList", UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag))
        rets.add(ret)
    }

    // With one batch, the server's codes and message are passed through unchanged.
    val result = if (rets.isEmpty()) {
        OpenApiResponse.createSuccess(false)
    } else if (rets.size == 1) {
        rets.single().let {
            OpenApiResponse.create(it.ret,it.subRet,it.errorMsg,it.isSuccess)
        }
    } else {
        // With several batches, the first failed response is returned with data false. Batches
        // that already succeeded are not undone here.
        val error = rets.firstOrNull { !it.isSuccess }
        if (error != null) {
            NetworkClient.onReturn(callback, NetworkClient.createFromServerRespWithData(error, false))
            // Returning here keeps the callback from being called a second time below.
            return
        }
        OpenApiResponse.createSuccess(true)
    }
    NetworkClient.onReturn(callback, result)
}
