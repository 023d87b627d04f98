package com.tencent.qqmusic.openapisdk.cosupload.protocol

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 文件对应下载信息
 *
 * @property url 文件下载链接
 * @property cdn_url 文件CDN访问链接
 * @property presigned_url 文件对应预签名地址
 */
@Keep
data class FileUrlInfo(
    @SerializedName("URL")
    val url: String? = null,

    @SerializedName("CDNURL")
    val cdn_url: String? = null,

    @SerializedName("PresignedURL")
    val presigned_url: String? = null
)
