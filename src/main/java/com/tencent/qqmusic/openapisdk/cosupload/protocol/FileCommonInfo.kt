package com.tencent.qqmusic.openapisdk.cosupload.protocol

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 文件公共信息
 *
 * @property fileSha1 文件sha1值
 * @property fileSize 文件大小,单位字节
 */
@Keep
data class FileCommonInfo(

    @SerializedName("FileSha1")
    var fileSha1: String? = null,

    @SerializedName("FileSize")
    var fileSize: Long? = null,

    @SerializedName("FileName")
    var fileName:String? = null
)
