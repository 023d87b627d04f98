/*
 * Reads the current player style from PlayerStyleManager, either through the LiveDataUseCase
 * pipeline via execute or directly through getPlayerStyle.
 */
package com.tencent.qqmusic.openapisdk.playerui.usecase

import com.tencent.qqmusic.openapisdk.playerui.PlayerStyle
import com.tencent.qqmusic.openapisdk.playerui.PlayerStyleManager

class GetPlayerStyleUseCase : LiveDataUseCase<Unit, PlayerStyle>() {

    companion object {
        const val TAG = "GetPlayerStyleUseCase"
    }

    /**
     * 获取当前播放器样式
     */
    override fun execute(parameters: Unit): PlayerStyle {
        return PlayerStyleManager.getCurrentPlayerStyle()
    }

    /**
     * Does the same read as execute, but synchronously and without a Result wrapper.
     */
    fun getPlayerStyle(): PlayerStyle {
        return PlayerStyleManager.getCurrentPlayerStyle()
    }
}
