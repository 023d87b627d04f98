package com.tencent.qqmusic.openapisdk.cosupload.protocol

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 文件上传结果
 *
 * @property filePath 文件路径
 * @property objectStorageInfo 上传成功的对象
 */
@Keep
data class FileUploadResult(
    @SerializedName(value = "Storage")
    var objectStorageInfo: ObjectStorageInfo? = null,

    @SerializedName("UploadResult")
    var uploadResult: Int? = null,

    var filePath: String? =null
)
