/*
 * Gathers player info, page actions and a swappable magic color scheme into one view model,
 * passing info and page-action calls on to the injected objects. Each player style the repository
 * emits builds a new color view model, releases the old one and funnels its colors into one stable
 * LiveData that the UI observes. Both forever-observers stay attached until releaseResources is
 * called.
 */
package com.tencent.qqmusic.openapisdk.playerui.viewmode

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.playerui.PlayerStyle
import com.tencent.qqmusic.openapisdk.playerui.repository.DefaultPlayerRepository
import com.tencent.qqmusic.openapisdk.playerui.repository.IPlayerRepository
import com.tencent.qqmusic.openapisdk.playerui.utils.PlayerUIConfig

open class PlayerViewModel(
    val playerRepository: IPlayerRepository = DefaultPlayerRepository.instance,
    val playerInfoViewModel: IPlayerInfoViewModel = PlayerInfoViewModel(playerRepository = playerRepository),
    private val pageActionViewModel: IPageActionViewModel = DefaultPageActionViewModel()
) : MusicBaseViewModel(), IPlayerViewModel, IPlayerInfoViewModel by playerInfoViewModel,
    IPageActionViewModel by pageActionViewModel {

    companion object {
        const val TAG = "PlayerViewModel"
    }

    private var magicColorViewModel: IPlayerMagicColorViewModel = BasePlayerMagicColorViewModel()

    private var viewportSizeLiveData = MutableLiveData(
        ViewportSize(
            PlayerUIConfig.getScreenWidth(), PlayerUIConfig.getScreenHeight()
        )
    )

    /**
     * Seeded from the initial base scheme's value so observers get a color before any style
     * arrives; later values come only through magiColorObserver.
     */
    private val magicColorLiveData = MutableLiveData<MagicColor>(magicColorViewModel.magicColor.value)

    private val magiColorObserver = Observer<MagicColor> {
        magicColorLiveData.value = it
        MLog.r(TAG, "new magicColor1 $it")
    }


    // 播放页面风格发生变化，需要重新设置色系方案
    private val playStyleObserver = Observer<PlayerStyle> {
        val magicColorViewModel = createMagicColorViewModel(it)
        switchMagicColor(magicColorViewModel)

        MLog.r(TAG, this.toString())
        MLog.r(
            TAG, "new magicColor viewMode $magicColorViewModel,${it.hashCode()}"
        )
    }

    init {
        // observeForever delivers an existing style at once, so the first scheme may be created
        // during construction; like any LiveData observer registration, it must run on the main
        // thread.
        playerRepository.playerStyleState.observeForever(playStyleObserver)
    }

    /**
     * Release comes before attach so the old scheme's observer is removed and can no longer
     * overwrite magicColorLiveData after the new scheme takes over.
     */
    private fun switchMagicColor(viewModel: IPlayerMagicColorViewModel) {
        releaseMagicColor()
        attachMagicColor(viewModel)
    }


    private fun attachMagicColor(viewModel: IPlayerMagicColorViewModel) {
        this.magicColorViewModel = viewModel
        viewModel.magicColor.observeForever(magiColorObserver)
    }

    private fun releaseMagicColor() {
        magicColorViewModel.releaseResources()
        magicColorViewModel.magicColor.removeObserver(magiColorObserver)
    }

    /**
     * 创建新的色系方案
     */
    override fun createMagicColorViewModel(playerStyle: PlayerStyle): IPlayerMagicColorViewModel {
        // Returns the album-based scheme for every style; subclasses can override this to choose a
        // scheme by style.
        return PlayerAlbumMagicColorViewModel(this, playerRepository)
    }

    override val playerStyle: PlayerStyle get() = playerInfoViewModel.playerStyle

    override fun getMagicColor(): LiveData<MagicColor> = magicColorLiveData

    override fun getViewportSize(): LiveData<ViewportSize> {
        return viewportSizeLiveData
    }

    override fun setViewportSize(viewportSize: ViewportSize) {
        MLog.r(TAG, "viewportSizeChange $viewportSize")
        // postValue lets any thread report a size; the value is delivered later on the main
        // thread.
        viewportSizeLiveData.postValue(viewportSize)
    }

    override fun releaseResources() {
        super.releaseResources()
        MLog.r(TAG, "clear")
        magicColorViewModel.magicColor.removeObserver(magiColorObserver)
        playerRepository.playerStyleState.removeObserver(playStyleObserver)
        magicColorViewModel.releaseResources()
        (playerInfoViewModel as? MusicBaseViewModel)?.releaseResources()
    }
}
