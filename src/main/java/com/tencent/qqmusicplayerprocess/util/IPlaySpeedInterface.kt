package com.tencent.qqmusicplayerprocess.util

import com.tencent.qqmusicsdk.protocol.SongInfomation

/** Gives the playback speed to use for a song. */
interface IPlaySpeedInterface {
    fun getPlaySpeed(songInfomation: SongInfomation): Float
}
