/*
 * Turns player state into flows for the watch UI and shows toasts for blocked songs and player
 * errors. The song-change and error flows come from injected use cases. Play state, cover and
 * magic color are LiveData of the base PlayerViewModel, turned into StateFlows that live in
 * viewModelScope. The init block collects the play state and the error flow on the main thread.
 * Play state 4 and error code 225 both lead to showBlockToast, and other codes go through the
 * errorActions table. The toast throttle keeps its timestamp in the companion object, so every
 * instance shares it.
 */
package com.tencent.qqmusicwatch.global

import com.tencent.qqmusicwatch.utils.shouldPay
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.playerui.PlayerStyle
import com.tencent.qqmusic.openapisdk.playerui.viewmode.IPlayerMagicColorViewModel
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlayErrorFlowUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlayListIdUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlayListTypeUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlaySongChangeFlowUseCase
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.utils.ToastBuilder
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * 效果：
 * 1.Magic Color
 */
@HiltViewModel
class WatchPlayerViewModel @Inject constructor(
    getSongFlow: GetPlaySongChangeFlowUseCase,
    getErrorFlow: GetPlayErrorFlowUseCase,
) : PlayerViewModel() {

    /**
     * 当前播放列表类型
     */
    @Inject
    lateinit var getCurrentListType: GetPlayListTypeUseCase

    @Inject
    lateinit var getCurrentListId: GetPlayListIdUseCase


    companion object {
        const val TAG = "WatchPlayerViewModel"
        /**
         * Time in milliseconds of the last block toast shown; because it sits in the companion,
         * all instances share one 500 ms throttle.
         */
        private var lastToastTime = 0L
    }

    /**
     * 当前播放的歌曲
     */
    private val songInfoFlow = getSongFlow()

    /**
     * 错误码
     */
    private val errorFlow = getErrorFlow()

    /**
     * 当前播放状态
     */
    val playStateFlow = playerInfoViewModel.playingState.asFlow().stateIn(
        viewModelScope,
        started = SharingStarted.Eagerly,
        playerInfoViewModel.playingState.value
    )

    /**
     * 播放界面歌曲封面
     */
    private val albumCoverFlow = playerInfoViewModel.coverDrawable.asFlow().stateIn(
        viewModelScope,
        started = SharingStarted.Eagerly,
        playerInfoViewModel.coverDrawable.value
    )

    /**
     * Gives the background color of the magic color model; it starts from the current LiveData
     * value, which may be null, and SharingStarted.Eagerly keeps it collecting for the view
     * model's lifetime.
     */
    fun getMagicColorFlow() = magicColorFlow

    /**
     * Magic Color
     */
    private val magicColorFlow = getMagicColor().asFlow().map { it.backgroundColor }.stateIn(
        viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = getMagicColor().value?.backgroundColor
    )

    fun getAlbumCoverFlow() = albumCoverFlow

    fun getSongInfoFlow() = songInfoFlow

    /**
     * Both collectors run in viewModelScope, so they stop when the view model is cleared.
     */
    init {
        viewModelScope.launch(Dispatchers.Main) {
            playStateFlow.collect {
                // Only play state 4 triggers the block toast; every other state is ignored here.
                if (it == 4) {
                    showBlockToast()
                }
            }
        }
        viewModelScope.launch(Dispatchers.Main) {
            // Every error emitted during this view model's lifetime is handled.
            errorFlow.collect {
                handlePlayerError(it.first, it.second)
            }
        }
    }

    /**
     * The playerStyle argument is not used; every style gets the album-based magic color model
     * built on this view model's player info and repository.
     */
    override fun createMagicColorViewModel(playerStyle: PlayerStyle): IPlayerMagicColorViewModel {
        return WatchPlayerAlbumMagicColorViewModel(playerInfoViewModel, playerRepository)
    }

    /**
     * 需要弹出Code Toast的模块
     */
    private fun handlePlayerError(code: Int, errorMessage: Int) {
        MLog.r(TAG, "handlePlayerError $code")
        // A code with no entry in errorActions is only logged; since invoke returns Unit, the
        // elvis branch runs only when the lookup returns null.
        errorActions[code]?.invoke() ?: MLog.I(TAG, "handleMessage ignore code = $code")
    }

    /**
     * Maps player error codes to toast actions; codes 5 and 213 share one message, and 225 reuses
     * the block-toast check instead of a fixed text.
     */
    private val errorActions = hashMapOf<Int, () -> Unit>(
        5 to {
            ToastBuilder.showToastWithArgs("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u6682\u65f6\u65e0\u6cd5\u64ad\u653e")
        },
        7 to {
            ToastBuilder.showToastWithArgs("\u6ca1\u6709\u53ef\u4ee5\u64ad\u653e\u7684\u6b4c\u66f2")
        },
        204 to {
            ToastBuilder.showToastWithArgs("\u6b4c\u66f2\u683c\u5f0f\u5f02\u5e38\uff0c\u6682\u4e0d\u652f\u6301\u64ad\u653e")
        },
        202 to {
            ToastBuilder.showToastWithArgs("SD\u5361\u4e0d\u53ef\u7528\uff0c\u6682\u65f6\u65e0\u6cd5\u64ad\u653e\u6b4c\u66f2")
        },
        201 to {
            ToastBuilder.showToastWithArgs("\u8be5\u6b4c\u66f2\u65e0\u6cd5\u64ad\u653e")
        },
        213 to {
            ToastBuilder.showToastWithArgs("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u6682\u65f6\u65e0\u6cd5\u64ad\u653e")
        },
        214 to {
            ToastBuilder.showToastWithArgs("\u83b7\u53d6\u6b4c\u66f2\u94fe\u63a5\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u6216\u767b\u5f55\u540e\u91cd\u8bd5")
        },
        65 to {
           ToastBuilder.showToastWithArgs("\u97f3\u54cd\u88ab\u5360\u7528\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5")
        },
        225 to {
            showBlockToast()
        },
        3 to {
            ToastBuilder.showToastWithArgs("\u6b4c\u66f2\u6587\u4ef6\u4e0d\u5b58\u5728")
        }
    )

    /**
     * 获取当前歌曲播放失败toast
     */

    private fun showBlockToast() {
        // Reads the song from the player API at call time rather than from songInfoFlow; with no
        // current song nothing is shown.
        val playerApi = OpenApiSDK.getPlayerApi()
        OpenApiSDK.getLoginApi()
        val playSongInfo = playerApi.getCurrentSongInfo()
        if (playSongInfo == null) {
            return
        }
        var forbiddenSong: SongInfo? = null
        // 试听权限且没有完整权限
        if (playSongInfo.canPlayTry() && !playSongInfo.canPlayWhole()) {
            forbiddenSong = playSongInfo
        }
        // A toast is built only for a song that can be previewed but not played in full; a fully
        // playable song, or one with neither right, shows nothing.
        forbiddenSong?.let { song ->
            val isTry = song.canPlayTry() && !song.canPlayWhole()
            var msg: Int? = null
            // Songs that need payment get one message, and other preview-only songs get another.
            if (isTry && song.shouldPay()) { // 试听：付费单曲
                msg = R.string.c0
            } else if (isTry) { // 试听：vip歌曲
                msg = R.string.e0
            }
            val currentTimeMillis = System.currentTimeMillis()
            // Example: with a last toast at 1000 ms, a call at 1400 ms (400 elapsed) is dropped
            // and one at 1501 ms (501 elapsed) is shown; lastToastTime moves only when a toast
            // appears.
            if (msg != null && currentTimeMillis - lastToastTime > 500) {
                MLog.f(TAG, "showBlockToast:$this $lastToastTime")
                lastToastTime = currentTimeMillis
                val context: Context = MusicApplication.getContext()
                // Uses the application context, so the toast does not depend on any activity.
                Toast.makeText(context, context.getString(msg), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
