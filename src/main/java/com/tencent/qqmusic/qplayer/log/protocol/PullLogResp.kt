/*
 * Gson target for the pullUploadLog reply; alternate keys such as sub_ret or errMsg fill the same
 * fields, and only needUpload 1 requests an upload.
 */
package com.tencent.qqmusic.qplayer.log.protocol

import com.google.gson.annotations.SerializedName

data class PullLogResp(
    @SerializedName("needUpload")
    var needUpload: Int = -1,
    @SerializedName("ret")
    var ret: Int = -1,
    @SerializedName("subRet", alternate = ["sub_ret"])
    var subRet: Int = -1,
    @SerializedName("errorMsg", alternate = ["msg", "errMsg"])
    var errorMsg: String = "",
)
