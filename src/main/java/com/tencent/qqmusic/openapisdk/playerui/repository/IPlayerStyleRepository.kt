package com.tencent.qqmusic.openapisdk.playerui.repository

import androidx.lifecycle.LiveData
import com.tencent.qqmusic.openapisdk.playerui.PlayerStyle

/**
 * Gives the style both as observable LiveData and as a direct current value.
 */
interface IPlayerStyleRepository {

    val playerStyleState: LiveData<PlayerStyle>

    val playerStyle: PlayerStyle
}
