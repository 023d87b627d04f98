package com.tencent.qqmusic.openapisdk.core.openapi

import com.tencent.qqmusic.openapisdk.model.folder.FolderTagItem

/**
 * Unset fields stay null, except folderId, which defaults to an empty string. The properties are
 * private, so callers read them through the get methods.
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



    fun getDescription(): String? {
        return folderDesc
    }

    fun getId(): String? {
        return folderId
    }

    fun getName(): String? {
        return folderName
    }

    fun getPicPath(): String? {
        return folderPicPath
    }

    fun getTagList(): List<FolderTagItem>? {
        return folderTagList
    }

    fun getPublic(): Boolean? {
        return isPublic
    }
}
