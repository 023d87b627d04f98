package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.openapisdk.core.openapi.IRecentPlayAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.openapisdk.model.OtherPlatListeningList
import com.tencent.qqmusic.openapisdk.model.PlatFrom
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.recent.OperRecentPlayAPI
import com.tencent.qqmusic.qplayer.openapi.network.recent.OperRecentPlayAPIResp
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetOtherPlatListeningListReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetOtherPlatListeningListRsp

class RecentPlayAPIImpl : IRecentPlayAPI {
    
    override fun fetchOtherPlatListeningList(callback: ((OpenApiResponse<OtherPlatListeningList>) -> Unit)?) {
        NetworkClient.launchOnBg(
            {
                val req = GetOtherPlatListeningListReq()
                val resp = NetworkClient.fetchResponse<GetOtherPlatListeningListRsp>(req, "fetchOtherPlatListeningList")
                val response: OpenApiResponse<OtherPlatListeningList> = if (resp.isSuccess) {
                    val platFrom = resp.ct.toPlatFrom()

                    OpenApiResponse.createSuccess<OtherPlatListeningList>(
                        OtherPlatListeningList(
                            plat = platFrom,
                            updateTimestampSec = resp.updateTimestampSec,
                            listeningSong = resp.playList?.find { it.songId == resp.listeningSongID },
                            suggestShowText = resp.text,
                            playList = resp.playList,
                            keepSec = resp.keepSec
                        )
                    )

                } else {
                    NetworkClient.createFromServerResp(resp)
                }
                callback?.let { NetworkClient.onReturn(it, response) }
            },
            error = {
                callback?.let { cb ->
                    NetworkClient.onReturn(cb, NetworkClient.createResponseFromException<OtherPlatListeningList>(it))
                }
            }
        )
    }

    override fun fetchRecentPlaySong(songId: Long, callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) {
        NetworkClient.launchOnBg(
            {
                fetchRecentPlaySongRequest(songId, callback ?: {})
            },
            error = {
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException<List<SongInfo>>(it))
            }
        )
    }

    override fun fetchRecentPlayAlbum(albumId: Long, callback: ((OpenApiResponse<List<Album>>) -> Unit)?) {
        NetworkClient.launchOnBg(
            {
                com.tencent.qqmusic.qplayer.openapi.fetchRecentPlayAlbum(albumId, callback ?: {})
            },
            error = {
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException<List<Album>>(it))
            }
        )
    }

    override fun fetchRecentPlayFolder(folderId: Long, callback: ((OpenApiResponse<List<Folder>>) -> Unit)?) {
        NetworkClient.launchOnBg(
            {
                com.tencent.qqmusic.qplayer.openapi.fetchRecentPlayFolder(folderId, callback ?: {})
            },
            error = {
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException<List<Folder>>(it))
            }
        )
    }

    override fun fetchRecentPlayLongAudio(callback: ((OpenApiResponse<List<Album>>) -> Unit)?) {
        NetworkClient.launchOnBg(
            {
                fetchRecentPlayLongAudioRequest(callback ?: {})
            },
            error = {
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException<List<Album>>(it))
            }
        )
    }

    override fun reportRecentPlaySongId(songId: Long, type: Int, callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        NetworkClient.launchOnBg(
            {
                reportRecentPlayRequest(songId, type, callback ?: {})
            },
            error = {
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException<Boolean>(it))
            }
        )
    }

    // 删除最近播放
    override fun reportRecentPlayBatch(
        type: Int,
        ids: List<String>,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        NetworkClient.launchOnBg(
            {
                val finalStrId = ids.joinToString(",");
                val req = OperRecentPlayAPI(ids = finalStrId, type = type)
                val resp = NetworkClient.fetchResponse<OperRecentPlayAPIResp>(req, "deleteRecentPlay")
                val response: OpenApiResponse<Boolean> = if (resp.isSuccess) {
                    OpenApiResponse.createSuccess(true)
                } else {
                    NetworkClient.createFromServerResp(resp)
                }
                NetworkClient.onReturn(callback, response)

            },
            error = {
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException<Boolean>(it))
            }
        )
    }

    override fun reportRecentPlay(
        resId: String,
        type: Int,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        NetworkClient.launchOnBg(
            {
                com.tencent.qqmusic.qplayer.openapi.reportRecentPlay(resId, type, callback ?: {})
            },
            error = {
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException<Boolean>(it))
            }
        )
    }

    override fun reportRecentPlayLongAudio(
        resId: String,
        albumId: String,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        NetworkClient.launchOnBg(
            {
                com.tencent.qqmusic.qplayer.openapi.reportRecentPlayLongAudio(resId, albumId, callback ?: {})
            },
            error = {
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException<Boolean>(it))
            }
        )
    }

    // 将服务端返回的平台类型映射为 PlatFrom
    @Generated("\u5355\u6d4b\u4e0d\u5f3a\u5236\u8986\u76d6\u8fd9\u91cc")
    fun Int.toPlatFrom(): PlatFrom {
        return when (this) {
            1 -> PlatFrom.IOS
            6 -> PlatFrom.MAC
            11 -> PlatFrom.ANDROID
            14, 18 -> PlatFrom.IPAD
            19 -> PlatFrom.PC
            26 -> PlatFrom.CAR
            else -> PlatFrom.DEFAULT
        }
    }
}
