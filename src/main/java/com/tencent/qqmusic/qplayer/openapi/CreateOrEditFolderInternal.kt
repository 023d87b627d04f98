/*
 * Creates or edits a folder, uploading a cover image first if param.picPath is set. The first
 * ICosService from HologramManager uploads it and CreateOrEditFolderUploadListener takes over from
 * there; with no path, doCreateOrEditFolder runs at once with a null third argument.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.EditFolderParam
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.openapisdk.hologram.service.ICosService
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal suspend fun createOrEditFolderInternal(
    param: EditFolderParam,
    callback: (OpenApiResponse<String>) -> Unit,
    impl: FolderAPIImpl,
    isCreate: Boolean
) {
    val picPath = param.picPath
    if (!picPath.isNullOrEmpty()) {
        // A cover image has to be uploaded through the COS service first
        val cosService = HologramManager.getServices()
            .filterIsInstance<ICosService>()
            .firstOrNull()
        // Without a COS service the cover cannot be uploaded, so the callback gets an error
        // response and no folder request is made.
        if (cosService == null) {
            val err = "Cos服务为空，无法上传封面图"
            NetworkClient.onReturn(
                callback,
                OpenApiResponse.createWithMessage(err)
            )
            return
        }
        cosService.uploadSongFile(
            picPath,
            CreateOrEditFolderUploadListener(impl, isCreate, param, callback)
        )
    } else {
        impl.doCreateOrEditFolder(isCreate, param, null, callback)
    }
}
