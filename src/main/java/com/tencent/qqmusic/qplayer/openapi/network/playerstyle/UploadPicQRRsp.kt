/*
 * Gson reads the upload QR reply into this class. Both fields stay null when the reply leaves them
 * out.
 */
package com.tencent.qqmusic.qplayer.openapi.network.playerstyle

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/** 上传图片用的二维码及其 id */
class UploadPicQRRsp : BaseResponse() {
    @SerializedName("qrcode")
    var qrCode: String? = null

    @SerializedName("qrid")
    var qrID: String? = null
}
