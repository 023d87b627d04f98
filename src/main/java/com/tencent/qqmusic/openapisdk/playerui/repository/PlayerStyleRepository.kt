/*
 * Exposes the current player style both as a direct read through GetPlayerStyleUseCase and as
 * LiveData. The LiveData starts from the use case's value and is then updated from every change
 * that PlayerStyleManager reports.
 */
package com.tencent.qqmusic.openapisdk.playerui.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.playerui.PlayerStyle
import com.tencent.qqmusic.openapisdk.playerui.PlayerStyleManager
import com.tencent.qqmusic.openapisdk.playerui.usecase.GetPlayerStyleUseCase

internal class PlayerStyleRepository : IPlayerStyleRepository {

    companion object {
        private const val TAG = "PlayerStyleRepository"
    }

    /**
     * Created on first read. It passes the initial value to the constructor, so that first read
     * may happen on any thread.
     */
    private val _styleLiveData: Lazy<MutableLiveData<PlayerStyle>> = lazy {
        MutableLiveData<PlayerStyle>(styleUseCase.getPlayerStyle())
    }

    /**
     * Must stay declared above the init block, since a style change delivered during init reads it
     * through the lazy LiveData.
     */
    private val styleUseCase: GetPlayerStyleUseCase = GetPlayerStyleUseCase()

    init {
        PlayerStyleManager.observeForever {
            onPlayerStyleChanged(it)
        }
    }

    /**
     * Queried fresh on each read, so it can differ from the LiveData value until a posted change
     * is delivered.
     */
    override val playerStyle: PlayerStyle
        get() = styleUseCase.getPlayerStyle()

    override val playerStyleState: LiveData<PlayerStyle>
        get() = styleLiveData

    private val styleLiveData: MutableLiveData<PlayerStyle>
        get() = _styleLiveData.value

    private fun onPlayerStyleChanged(style: PlayerStyle) {
        MLog.d(TAG, "playerStyle changed ${style.name},from = ${style.from}")
        // postValue lets changes arrive from any thread; observers receive them on the main
        // thread.
        styleLiveData.postValue(style)
    }
}
