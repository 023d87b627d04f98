/*
 * Input for an upload: a business id, a list of file paths and a callback. The nested Builder's
 * chained setters fill those three fields, and build() passes their current values to the
 * constructor.
 */
package com.tencent.qqmusic.openapisdk.cosupload

import com.tencent.qqmusic.openapisdk.cosupload.listener.ICosUploadListener

/**
 * 上传入参
 * @property busID 业务ID
 * @property files 待上传的文件路径列表
 * @property listener 上传回调
 */
data class CosUploadParams(
    val busID: String?,
    val files: ArrayList<String>? = null,
    val listener: ICosUploadListener? = null
) {
    data class Builder(
        var busID: String? = null,
        var files: ArrayList<String>? = null,
        var listener: ICosUploadListener? = null
    ) {
        fun withBusID(v: String?) = apply { busID = v }
        /**
         * Calling this with no argument resets files to null.
         */
        fun withFiles(v: ArrayList<String>? = null) = apply { files = v }
        fun withListener(v: ICosUploadListener? = null) = apply { listener = v }

        /**
         * Passes the builder's current list reference rather than a copy, so later changes to that
         * list also show in the built params.
         */
        fun build() = CosUploadParams(
            busID = busID,
            files = files,
            listener = listener
        )
    }
}
