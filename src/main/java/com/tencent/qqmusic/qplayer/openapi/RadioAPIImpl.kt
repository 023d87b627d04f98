/*
 * Implements the radio calls of the open API by running each one as a background job through
 * NetworkClient and reporting the outcome via a callback. Each method builds a typed request,
 * fetches the response with a caller tag in from, and checks isSuccess. On success it wraps the
 * data with OpenApiResponse.createSuccess; otherwise it uses NetworkClient.createFromServerResp.
 * The result then goes to NetworkClient.onReturn. If the block throws, the error lambda converts
 * the exception with createResponseFromException and delivers it through the same callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.utils.refreshSelfNew
import com.tencent.qqmusic.openapisdk.core.openapi.IRadioAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.Radio
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.radio.GetPublicRadioListCategoryResp
import com.tencent.qqmusic.qplayer.openapi.network.radio.GetPublicRadioListReq
import com.tencent.qqmusic.qplayer.openapi.network.radio.GetPublicRadioListResp
import com.tencent.qqmusic.qplayer.openapi.network.radio.GetRadioListFreeApiReq
import com.tencent.qqmusic.qplayer.openapi.network.radio.GetRadioListFreeApiResp
import com.tencent.qqmusic.qplayer.openapi.network.radio.GetRadioSongListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.radio.GetRadioSongListApiResp
import com.tencent.qqmusic.qplayer.openapi.network.radio.GetRadioSongListFreeApiReq
import com.tencent.qqmusic.qplayer.openapi.network.radio.GetRadioSongListFreeApiResp

/**
 * Keeps no fields, so every call is independent and starts its own launchOnBg job.
 */
class RadioAPIImpl : IRadioAPI {

    override fun fetchSongOfJustListenRadio(
        radioId: Int,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        // Nothing is returned to the caller, who sees the outcome only through the callback: from
        // the block on success or server failure, or from the error lambda when the block throws.
        NetworkClient.launchOnBg(
            block = {
                val response = NetworkClient.fetchResponse<GetRadioSongListFreeApiResp>(request = GetRadioSongListFreeApiReq(radioId), from = "fetchSongOfJustListenRadio").let { resp ->
                    return@let if (resp.isSuccess) {
                        // Song lists go through refreshSelfNew before being wrapped, whereas the
                        // category and radio lists in the later methods are passed on as received.
                        OpenApiResponse.createSuccess(refreshSelfNew(resp.list))
                    } else {
                        NetworkClient.createFromServerResp(resp)
                    }
                }
                NetworkClient.onReturn(callback, response)
            },
            error = { exception ->
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(exception))
            }
        )
    }

    /**
     * Unlike the just-listen variant, this call sends a count along with the radio id in
     * GetRadioSongListApiReq.
     */
    override fun fetchSongOfPublicRadio(
        radioId: Int,
        count: Int,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        NetworkClient.launchOnBg(
            block = {
                val response = NetworkClient.fetchResponse<GetRadioSongListApiResp>(request = GetRadioSongListApiReq(radioId, count), from = "fetchSongOfPublicRadio").let { resp ->
                    return@let if (resp.isSuccess) {
                        OpenApiResponse.createSuccess(refreshSelfNew(resp.list))
                    } else {
                        NetworkClient.createFromServerResp(resp)
                    }
                }
                NetworkClient.onReturn(callback, response)
            },
            error = { exception ->
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(exception))
            }
        )
    }

    override fun fetchCategoryOfPublicRadio(
        callback: ((OpenApiResponse<List<Category>>) -> Unit)?
    ) {
        NetworkClient.launchOnBg(
            block = {
                val response = NetworkClient.fetchResponse<GetPublicRadioListCategoryResp>(request = GetPublicRadioListReq(), from = "fetchCategoryOfPublicRadio", enableCache = true).let { resp ->
                    if (resp.isSuccess) {
                        OpenApiResponse.createSuccess(resp.list)
                    } else {
                        NetworkClient.createFromServerResp(resp)
                    }
                }
                NetworkClient.onReturn(callback, response)
            },
            error = { exception ->
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(exception))
            }
        )
    }

    override fun fetchJustListenRadio(
        callback: ((OpenApiResponse<List<Radio>>) -> Unit)?
    ) {
        NetworkClient.launchOnBg(
            block = {
                val response = NetworkClient.fetchResponse<GetRadioListFreeApiResp>(request = GetRadioListFreeApiReq(), from = "fetchJustListenRadio").let { resp ->
                    if (resp.isSuccess) {
                        // The radio list is wrapped exactly as returned, with no filtering or
                        // refreshing step.
                        OpenApiResponse.createSuccess(resp.list)
                    } else {
                        NetworkClient.createFromServerResp(resp)
                    }
                }
                NetworkClient.onReturn(callback, response)
            },
            error = { exception ->
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(exception))
            }
        )
    }

    override fun fetchPublicRadioListByCategory(
        categoryIdList: List<Int>,
        callback: ((OpenApiResponse<List<Radio>>) -> Unit)?
    ) {
        NetworkClient.launchOnBg(
            block = {
                val categoryId = categoryIdList.getOrNull(0) ?: run {
                    NetworkClient.onReturn(callback, OpenApiResponse.createWithMessage("无效的分类Id"))
                    return@launchOnBg
                }
                val response = NetworkClient.fetchResponse<GetPublicRadioListResp>(request = GetPublicRadioListReq(), from = "fetchPublicRadioListByCategory", enableCache = true).let { resp ->
                    if (resp.isSuccess) {
                        // Only the first group matching the category is used
                        resp.groupList.orEmpty()
                            .firstOrNull { it.groupTypeId == categoryId }
                            ?.let { OpenApiResponse.createSuccess(it.radioList) }
                            ?: run {
                                // Reached when no group's groupTypeId equals the requested id,
                                // including when groupList is null, because orEmpty turns that
                                // into an empty list. For example, asking for category 5 when the
                                // groups carry ids 1 and 2 ends here with a message reporting
                                // abnormal server data.
                                NetworkClient.onReturn(
                                    callback,
                                    OpenApiResponse.createWithMessage("服务端数据异常")
                                )
                                // Leaving the whole job here skips the final onReturn below, so
                                // the callback receives only this error and is not called a second
                                // time.
                                return@launchOnBg
                            }
                    } else {
                        // A non-success reply skips the group lookup entirely and reports the
                        // server's own failure.
                        NetworkClient.createFromServerResp(resp)
                    }
                }
                NetworkClient.onReturn(callback, response)
            },
            error = { exception ->
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(exception))
            }
        )
    }
}
