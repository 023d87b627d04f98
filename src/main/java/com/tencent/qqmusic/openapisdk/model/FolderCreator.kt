package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

/**
 * Playlist creator record, filled by Gson or built by the Folder creator getter from flat fields.
 */
class FolderCreator {
    @SerializedName(value = "uin")
    var uin: Long? = null

    @SerializedName("is_vip")
    var isVip: Int? = null

    @SerializedName("name")
    var name: String = ""

    @SerializedName("avatar_url")
    var avatarUrl: String? = null
}
