/*
 * Receives music therapy changes: new parameters, and play state as an int.
 */
package com.tencent.qqmusic.openapisdk.core.player.musictherapy

/** 疗愈音乐状态回调: 参数变化 (给出的是副本) 和播放状态变化 */
interface OnMusicTherapyStateListener {
    fun onParamChange(param: MusicTherapyParam)
    fun onPlayStateChange(state: Int)
}
