/*
 * Lets the host receive player errors, one PlayErrorData per call.
 */
package com.tencent.qqmusic.openapisdk.core.player

/** 播放错误回调 */
interface OnPlayerErrorListener {
    fun onPlayerError(data: PlayErrorData)
}
