package com.tencent.qqmusic.openapisdk.cosupload.protocol

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 上传成功的对象
 *
 * @property objectKey 对象名
 * @property bucket 存储信息
 */
@Keep
data class ObjectStorageInfo(
    @SerializedName("Bucket")
    var bucket: BucketInfo ?= null,
    @SerializedName("ObjectKey")
    var objectKey: String ?= null
)
