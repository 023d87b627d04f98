/*
 * Enumerates relation kinds, each with a fixed Int code for storage and a display label returned
 * by getName.
 */
package com.tencent.component.song.persistence

import android.content.Context

enum class RelateType(val value:Int){
    NOT_BELONG(-1),
    FAVOR_SONG(1),
    SELF_FOLDER(2),
    FAVOR_FOLDER(3),
    FAVOR_ALBUM(4),
    PLAY_SONG(5),
    FAVOR_VIDEO(6),
    SELF_WATCH(7),
    FAVOR_WATCH(8);

    /**
     * The when covers every constant, so each one has exactly one fixed label.
     */
    fun getName(context: Context):String{
        return when(this){
            NOT_BELONG -> "未知"
            FAVOR_SONG -> "收藏单曲"
            SELF_FOLDER -> "自建歌单"
            FAVOR_FOLDER -> "收藏歌单"
            FAVOR_ALBUM -> "收藏专辑"
            PLAY_SONG -> "单曲播放历史"
            FAVOR_VIDEO -> "收藏视频"
            SELF_WATCH -> "自建看单"
            FAVOR_WATCH -> "收藏看单"
        }
    }

    companion object {
        @JvmStatic
        fun of(value:Int):RelateType{
            // This is a linear scan of values(). Any code without a constant, such as 0 or 9, maps
            // to NOT_BELONG, just as -1 does.
            for (t in values()){
                if(t.value == value)
                    return t
            }
            return NOT_BELONG
        }
    }
}
