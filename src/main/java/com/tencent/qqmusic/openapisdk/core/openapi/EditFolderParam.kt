package com.tencent.qqmusic.openapisdk.core.openapi

import com.tencent.qqmusic.openapisdk.model.folder.FolderTagItem

/**
 * Unset fields stay null, except folderId, which defaults to an empty string. The properties are
 * private, so callers read them through the public read-only properties.
 */
data class EditFolderParam(
    /**
     * 歌单id
     */
    private val folderId: String? = "",

    /**
     * 修改后的歌单名称
     */
    private val folderName: String? = null,

    /**
     * 修改后的歌单描述
     */
    private val folderDesc: String? = null,

    /**
     * 修改后的歌单图片地址
     */
    private val folderPicPath: String? = null,

    /**
     * 修改后的歌单标签列表
     */
    private val folderTagList: List<FolderTagItem>? = null,

    /**
     * 修改后的歌单是否公开
     */
    private val isPublic: Boolean? = null,
) {



    val description: String?
        get() = folderDesc

    val id: String?
        get() = folderId

    val name: String?
        get() = folderName

    val picPath: String?
        get() = folderPicPath

    val tagList: List<FolderTagItem>?
        get() = folderTagList

    val public: Boolean?
        get() = isPublic
}
