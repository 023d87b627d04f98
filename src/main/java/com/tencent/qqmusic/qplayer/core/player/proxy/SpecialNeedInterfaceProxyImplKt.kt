/*
 * Maps a player PlayInfoStatistic onto the PlayInfoProxy model that reportStatistic hands to an
 * external proxy.
 */
@file:JvmName("SpecialNeedInterfaceProxyImplKt")

package com.tencent.qqmusic.qplayer.core.player.proxy

import com.tencent.qqmusic.openapisdk.business_common.model.PlayInfoProxy
import com.tencent.qqmusicsdk.player.playermanager.PlayInfoStatistic

/**
 * Arguments are positional, so their order must match PlayInfoProxy's constructor. Nullable
 * strings become empty strings, and all other fields pass through unchanged.
 */
fun PlayInfoStatistic.toPlayInfoProxy(): PlayInfoProxy {
    return PlayInfoProxy(
        key_SongId, key_songtype, key_playtype, key_time, key_time2,
        key_hasbuffer, key_secondCacheCount, key_cdn ?: "",
        key_cdnip ?: "", key_Hijackflag, key_Err, key_ErrCode ?: "",
        key_Retry, key_Player_Retry, key_PlayDevice, key_FileType ?: "", key_SoftDecode, key_ErrUrl ?: "",
        key_url, key_ClippedNum, key_audiotime,
        key_SuperSound,
        key_AudioEffect ?: "", key_From ?: "", key_Vkey ?: "",
        playListType, playListId, key_FromApiPackage ?: "", key_Ext ?: "",
        key_FromId ?: "", key_FromType, key_VocalAccompany_Enable, key_PlayerType
    )
}
