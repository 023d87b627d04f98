package com.tencent.qqmusic.openapisdk.core.player

import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * 外部提供媒体信息接口
 */
interface IMediaMetaDataInterface {

    /**
     * 是否可以提供媒体回调
     * @return 用来控制外部媒体信息接口是否可用，默认true
     */
    fun isAvailable(): Boolean = true

    /**
     * 获取媒体数据
     * @param songInfo SongInfo Sdk定义的歌曲信息
     * @return 媒体数据Map，默认空Map
     */
    fun getMetaData(songInfo: SongInfo): Map<String, String> = emptyMap()

    /**
     * 获取媒体数据（异步），默认不做任何处理
     * @param songInfo SongInfo Sdk定义的歌曲信息
     * @param callback 回调
     */
    fun fetchMetaData(songInfo: SongInfo, callback: (Map<String, String>) -> Unit) {

    }

}
