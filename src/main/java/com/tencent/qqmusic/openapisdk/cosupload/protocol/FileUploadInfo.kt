package com.tencent.qqmusic.openapisdk.cosupload.protocol

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 待上传文件信息
 * @property fileSha1 文件摘要
 * @property objectKey 上传对象id，上传时指定
 * @property buckets 存储信息
 */
@Keep
data class FileUploadInfo(
    @SerializedName("FileSha1")
    val fileSha1: String? = null,

    @SerializedName("ObjectKey")
    val objectKey: String? = null,

    @SerializedName("Buckets")
    val buckets: ArrayList<FileBucketInfo>? = null
)
