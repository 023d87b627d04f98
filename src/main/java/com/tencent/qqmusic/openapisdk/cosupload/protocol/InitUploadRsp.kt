package com.tencent.qqmusic.openapisdk.cosupload.protocol

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * @property fileUploadInfos 上传文件信息
 * @property authInfo 凭据
 */
@Keep
data class InitUploadRsp(
    @SerializedName("AuthInfo")
    val authInfo: AuthInfo? =null,

    @SerializedName("Files")
    val fileUploadInfos: ArrayList<FileUploadInfo>
): BaseResponse()
