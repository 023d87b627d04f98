/*
 * Gson target for the writeLog reply; LogUploadProtocol.upload reads only retCode, where 0 means
 * success, and msg, which it hands to onSuccess.
 */
package com.tencent.qqmusic.qplayer.log.protocol

import com.google.gson.annotations.SerializedName

data class PlayListBaseRspDTO(
    @SerializedName("msg")
    var msg: String? = "",
    @SerializedName("result")
    var result: Result = Result(),
    @SerializedName("retCode")
    var retCode: Int = 0
) {
    /**
     * Nested result object; LogUploadProtocol reads none of these fields.
     */
    data class Result(
        @SerializedName("dirDesc")
        var dirDesc: String? = "",
        @SerializedName("dirId")
        var dirId: Long = 0,
        @SerializedName("dirName")
        var dirName: String? = "",
        @SerializedName("dirPicUrl")
        var dirPicUrl: String? = "",
        @SerializedName("tid")
        var tid: Long = 0,
        @SerializedName("updateTime")
        var updateTime: Int? = 0
    )
}
