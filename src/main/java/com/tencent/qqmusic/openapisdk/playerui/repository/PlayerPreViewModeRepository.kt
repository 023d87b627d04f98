/*
 * Serves as the player repository for preview mode, holding a fixed preview style in LiveData. It
 * exposes that style through the PlayerRepository overrides, and setPlayerStyle replaces it for
 * observers.
 */
package com.tencent.qqmusic.openapisdk.playerui.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tencent.qqmusic.openapisdk.model.PlayerStyleData
import com.tencent.qqmusic.openapisdk.playerui.PlayerStyle
import com.tencent.qqmusic.openapisdk.playerui.PlayerStyle.Companion.toPlayerStyle

/**
 * Player Repo
 **/
internal class PlayerPreViewModeRepository : PlayerRepository() {

    val styleLiveData = MutableLiveData(createPreviewStyle())

    override val playerStyleState: LiveData<PlayerStyle> get() = styleLiveData
    /**
     * Falls back to a default PlayerStyle when the LiveData holds no value.
     */
    override val playerStyle: PlayerStyle get() = styleLiveData.value ?: PlayerStyle()

    fun createPreviewStyle() = PlayerStyleData(
            1002,
            "预览自定义播放器",
            0,
            4000
        ).toPlayerStyle()

    /**
     * 更新播放器样式
     *
     * @param playerStyle
     */
    public fun setPlayerStyle(playerStyle: PlayerStyle) {
        // Posts to playerStyleState observers as well, since both read the same LiveData.
        styleLiveData.value = playerStyle
    }
}
