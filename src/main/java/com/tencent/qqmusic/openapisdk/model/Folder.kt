/*
 * Maps a playlist JSON object onto one shape, using Gson SerializedName alternates so that keys
 * with different names for the same value fill the same property. The flat creator keys go into
 * private fields, and the creator getter turns them into a FolderCreator on first read when no
 * nested creator object was parsed. Nullable properties stay null when their key is absent.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

class Folder {
    /**
     * Gson accepts the primary name or any alternate; id stays an empty string when none of them
     * is present.
     */
    @SerializedName(value = "dissid", alternate = ["diss_id", "playlistId"])
    var id: String = ""

    @SerializedName(value = "dissname", alternate = ["diss_name", "diss_title", "name"])
    var name: String = ""

    @SerializedName(value = "song_num", alternate = ["songnum", "total_num"])
    var songNum: Int? = null

    @SerializedName(value = "listennum", alternate = ["listen_num", "play_cnt"])
    var listenNum: Long? = null

    @SerializedName(value = "nickname", alternate = ["creator_name"])
    private var creatorName: String? = null

    @SerializedName(value = "uin")
    private var creatorUin: String? = null

    @SerializedName("creator_pic")
    private var creatorPic: String? = null

    /** Built lazily from the flat creator fields when no creator object was supplied. */
    @SerializedName("creator")
    var creator: FolderCreator? = null
        get() {
            // One flat creator field is enough; when all three are null the getter returns
            // whatever creator already holds, which may be null.
            val shouldCreate = creatorName != null || creatorUin != null || creatorPic != null
            if (field == null && shouldCreate) {
                // The built object is stored in the backing field, so later reads return the same
                // instance; for example, uin "42" with no nickname gives uin 42 and an empty name.
                field = FolderCreator().apply {
                    // uin stays null when creatorUin is not numeric text, including an empty
                    // string.
                    uin = creatorUin?.toLongOrNull()
                    name = creatorName ?: ""
                    avatarUrl = creatorPic
                }
            }
            return field
        }

    @SerializedName("create_time")
    var createTime: Int? = null

    @SerializedName(value = "update_time", alternate = ["modify_time"])
    var updateTime: Int? = null

    @SerializedName(value = "pic_url", alternate = ["diss_pic", "logo", "pic"])
    var picUrl: String? = null

    @SerializedName("hot")
    var hot: Int? = null

    @SerializedName("docid")
    var docId: String? = null

    @SerializedName(value = "introduction", alternate = ["diss_desc", "desc"])
    var introduction: String? = null

    @SerializedName(value = "fav_num", alternate = ["fav_cnt"])
    var favNum: Long? = null

    @SerializedName("diss_type")
    var type: Int? = null

    @SerializedName("commit_time")
    var commitTime: Int? = null

    @SerializedName("owner_flag")
    var ownerFlag: Int? = null

    @SerializedName("delete_status")
    var deleteStatus: Int? = null

    override fun toString(): String {
        return "Folder(id='$id', name='$name')"
    }
}
