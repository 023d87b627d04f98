/*
 * Fetches one batch of radio tracks. request sends a RequestParam for the fixed radio id to the
 * get_radio_track method of the mb_track_radio_svr module. It then parses the matching response
 * entry into GsonRadioResponse and converts that into a RadioResponse. The callback receives the
 * converted songs, or null when the entry is invalid, the payload fails to parse or the request
 * reports an error.
 */
package com.tencent.qqmusicwatch.personalize

import com.google.gson.annotations.SerializedName
import com.tencent.blackkey.backend.frameworks.network.request.module.util.ResponseUtils
import com.tencent.blackkey.backend.frameworks.network.request.module.response.ResponseBundle
import com.tencent.blackkey.common.utils.GsonHelper
import com.tencent.component.song.SongInfo
import com.tencent.component.song.remotesource.entity.SongInfo2
import com.tencent.qqmusicwatch.common.Logger
import com.tencent.qqmusicwatch.network.request.module.request.ModuleRequestHelper
import com.tencent.qqmusicwatch.network.request.module.request.ModuleRequestItem2
import com.tencent.qqmusicwatch.network.request.module.response.listener.ModuleRespBaseListener
import com.tencent.qqmusicwatch.songinfo.SongInfoParser

object RadioRequest {
    private var RADIO_ID = 99
    private val TAG = "Radio#RadioRequest"

    /**
     * Fields are serialized under their SerializedName keys as the request parameters, and from
     * and num default to 0 and 100.
     */
    class RequestParam constructor(id: Int) {
        @SerializedName("id")
        private val id = id
        @SerializedName("from")
        private var from = 0
        @SerializedName("num")
        private var num = 100
    }

    private fun request(callback: (songs: List<SongInfo>?) -> Unit) {
        //params
        val param = RequestParam(RADIO_ID)

        //build item
        val module = ModuleRequestHelper.forMethod("mb_track_radio_svr")
        val item = ModuleRequestItem2.forMethod("get_radio_track")
                .setParamObject(param)
        module.put(item)

        module.request(object: ModuleRespBaseListener.ModuleRespListener() {
            override fun onResponse(resp: ResponseBundle) {
                // The module and method names here must match the ones used to build the request
                // above, or the lookup finds a different entry.
                val entry = resp.getEntry("mb_track_radio_svr", "get_radio_track")
                if(!ResponseUtils.isValid(entry)) {
                    callback(null)
                    return
                }

                val gsonResponse = GsonHelper.fromJson2(entry!!.payload, GsonRadioResponse::class.java)
                // A payload that parses to null reaches the callback as null, just like a network
                // error, so callers cannot tell the two cases apart.
                if(gsonResponse != null) {
                    val radioResponse = gsonResponse.toResponse()
                    callback(radioResponse.songs)
                }else {
                    callback(null)
                }
            }

            override fun onError2(errorCode: Int) {
                callback(null)
            }
        })
    }

    class GsonRadioResponse {
        @SerializedName("id")
        var id = 0
        @SerializedName("name")
        var name: String? = null
        @SerializedName("tracks")
        var tracks: ArrayList<SongInfo2>? = null
        @SerializedName("extras")
        var extras: ArrayList<ExtraInfo>? = null
        @SerializedName("tjreport")
        var tjReport: String? = null
        @SerializedName("abt")
        var abt: String? = null

        /**
         * Copies the header fields, then converts the tracks in order. A null or empty tracks list
         * gives an empty songs list, not null. extras are only checked for matching length and
         * logged, never attached to songs.
         */
        fun toResponse(): RadioResponse {
            val response = RadioResponse(id, name, tjReport, abt)
            if(tracks != null && tracks!!.isNotEmpty()) {
                // extras are only usable when they line up one-to-one with tracks
                val extraValid = extras != null && extras!!.size == tracks!!.size
                Logger.d(TAG, "[toResponse] extras valid=$extraValid")

                for (i in 0 until tracks!!.size) {
                    val gsonSongInfo = tracks!![i]
                    val si = SongInfoParser.toSongInfo(gsonSongInfo)
                    // A null result from the parser throws NullPointerException here instead of
                    // being skipped.
                    response.songs.add(si!!)
                }
            }

            return response
        }
    }

    class ExtraInfo {
        @SerializedName("reason")
        private var reason: String? = null
    }

    /**
     * Header fields stay private; only songs is readable, and toResponse fills it.
     */
    class RadioResponse constructor(id: Int, name: String?, tjReport: String?, abt: String?) {
        private var radioId = id
        private var radioName = name
        private var tjReport = tjReport
        private var abt = abt
        var songs = ArrayList<SongInfo>()
    }
}
