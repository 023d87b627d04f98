/*
 * Room row for one song list belonging to a user, keyed by the uin, id and type triple named in
 * primaryKeys. The same triple decides equality, and uniformId exposes only the id through ID.
 */
package com.tencent.component.song.persistence

import android.arch.persistence.room.Entity
import com.tencent.component.song.ID

@Entity(primaryKeys = ["uin", "id", "type"])
class MusicTypeList(uin: String, val id: Long, val type: RelateType) : ID {
    /**
     * The setter is private, so code outside this class can read uin but can never change it after
     * construction.
     */
    var uin: String = uin
        private set
    var create: Long = 0L
    var num: Int = 0  //列表歌曲数量
    var condition: Int = 0  // 是否是特殊列表
    var order: Long = 0  // 列表排序的优先级，数字越大优先级越高
    var modify: Long = 0  // 列表修改时间
    var favCount: String = "0"
    var playCount: String = "0"
    /**
     * Stores a ModifyStatus ordinal rather than the enum itself, so reordering that enum's
     * constants would change what stored rows mean.
     */
    var modifyStatus: Int = ModifyStatus.MODIFY_STATUS_NULL.ordinal //库内字段，不属于后台下发字段。用于标记列表是否有修改
    var name: String = ""
    var authorId: String = ""
    var author: String = ""
    var pic: String = ""
    var fid: Long = 0  //所属文件夹id
    var status: Int = 0 // 歌单公开状态

    override fun uniformId(): Long {
        return id
    }

    override fun equals(other: Any?): Boolean {
        return (other is MusicTypeList)
                && other.id == id
                && other.uin == uin
                && other.type == type
    }

    /**
     * Only the id is hashed, truncated to Int. Equal lists always share an id and so a hash, while
     * lists with the same id but a different uin or type land in the same bucket.
     */
    override fun hashCode(): Int {
        return id.toInt()
    }

    override fun toString(): String {
        return "MusicList{" +
                "id=" + id +
                ",type=" + type +
                ",name=" + name +
                ",num=" + num +
                '}'
    }
}
