/*
 * Builds the watch home screen: a fragment that shows a HomeFragmentView holding the shelves and a
 * play card. Once the SDK reports that its init has ended, requestHomeData collects the shelf
 * flow. Each emission rebinds the shelves and turns the first shelf into a song-list data source,
 * which PlayCardUpdateHelper then binds, fills and refreshes. A tap on the card's play button
 * either invokes the player's action or asks SongListViewModel to play, depending on whether the
 * player's current list matches that source. Resume and user-info changes refresh the top time
 * view.
 */
package com.tencent.qqmusicwatch.homepage.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.qqmusicwatch.usecase.global.IsNetworkAvailableUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetIsPlayIngUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlayListUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.player.PlayActionInvokeUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.songlist.SongListDataSourceFactory
import com.tencent.qqmusic.qqmusicwatch.usecase.songlist.datasources.SongListDataSource
import com.tencent.qqmusicwatch.ActivityRouter
import com.tencent.qqmusicwatch.global.UserViewModel
import com.tencent.qqmusicwatch.global.WatchPlayerViewModel
import com.tencent.qqmusicwatch.homepage.home.view.HomeFragmentView
import com.tencent.qqmusicwatch.report.WatchReport
import com.tencent.qqmusicwatch.songlist.SongListViewModel
import com.tencent.qqmusicwatch.utils.dpToPx
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@AndroidEntryPoint
class HomeFragment : Hilt_HomeFragment() {

    /**
     * Tag passed to every MLog call in this fragment.
     */
    private val tag = "HomeFragment"

    @Inject
    lateinit var sourceFactory: SongListDataSourceFactory

    @Inject
    lateinit var playActionUseCase: PlayActionInvokeUseCase

    @Inject
    lateinit var getCurrentPlayList: GetPlayListUseCase

    @Inject
    lateinit var isPlay: GetIsPlayIngUseCase//播放状态

    @Inject
    lateinit var isNetworkAvailable: IsNetworkAvailableUseCase

    /**
     * Built lazily with requireContext, so it must first be touched while the fragment is
     * attached; onCreateView returns it as the root view.
     */
    private val homeFragmentView: HomeFragmentView by lazy {
        HomeFragmentView(requireContext())
    }

    private val homeViewModel: HomeViewModel by viewModels()

    //注入用户信息
    private val userViewModel: UserViewModel by viewModels()

    val watchPlayerViewModel: WatchPlayerViewModel by viewModels()

    /**
     * Null until the first shelf arrives; an empty shelf list leaves the previous value in place.
     */
    private var songListDataSource: SongListDataSource? = null//播放卡片的歌单数据源

    private var initialized = false

    //PlayCardUpdateHelper更新卡片信息
    private val playCardUpdateHelper: PlayCardUpdateHelper by lazy {
        // Created on first use in requestHomeData; the provider it is given reads the player's
        // current list id anew on each call.
        PlayCardUpdateHelper(
            lifecycleScope,
            watchPlayerViewModel,
            sourceFactory,
            isPlay
        ).apply {
            bindPlayPositionProvider {
                watchPlayerViewModel.getCurrentListId()
            }
        }
    }

    /**
     * Left and right both use a 6 dp inset, converted to pixels for the screen density by dpToPx.
     */
    override fun getLeftPadding(): Int = 6.dpToPx()

    override fun getRightPadding(): Int = 6.dpToPx()

    private fun bindPlayActionListener() {
        homeFragmentView.playCardView?.playAction?.setOnClickListener {
            onPlayCardClick(it)
        }
    }

    /**
     * 点击播放卡片按钮
     * 网络不可用时提示；否则上报点击，并切换播放或重新加载歌单
     */
    private fun onPlayCardClick(v: View) {
        // While offline the toast is the only effect: nothing is reported or played.
        if (!isNetworkAvailable.isNetworkAvailable()){
            Toast.makeText(requireContext(), "网络不可用", Toast.LENGTH_SHORT).show()
            return
        }
        // The report and the play step run in two separate coroutines, so neither waits for the
        // other; int1 is 2 if something is playing at click time, else 1.
        lifecycleScope.launch {
            val report = WatchReport(
                "42800884#popsongs#null#click#119"
            )
            if (isPlay()) {
                report.withInt1(2)
            } else {
                report.withInt1(1)
            }
            report.report()
        }

        lifecycleScope.launch {
            val source = songListDataSource
            // Example: if the current list id equals the card source's list type,
            // playActionUseCase acts on the existing playback; if they differ, or no source exists
            // yet, playSong(null) is called.
            if (source != null && watchPlayerViewModel.getCurrentListId() == source.getListType()) {
                playActionUseCase()
            } else {
                songListViewModel.playSong(null)
            }
        }
    }


    /**
     * Runs on every resume and on each user info emission, so the header follows the login state.
     */
    private fun updateTopTimeView() {
        val topTimeView = homeFragmentView.topTimeView
        if (userViewModel.isLoggedIn()) {
            topTimeView.showIcon()
        } else {
            topTimeView.showLoginButton()
        }
    }

    private fun requestHomeData() {
        // The user listener is registered before the shelf flow is collected.
        homeViewModel.listenUser(userViewModel)//监听用户
        MLog.f(tag, "requestHomeData: ")
        lifecycleScope.launch {
            // collectLatest cancels the unfinished block for an older shelf list when a newer one
            // arrives, so only the latest list finishes setting up the card.
            homeViewModel.shelfFlow.collectLatest {
                // A click sends the report matching shelf.stype; an stype not listed sends no
                // report but still navigates to the shelf's schema.
                homeFragmentView.bindShelves(it) { shelf ->
                    when (shelf.stype) {
                        "popMusic" -> WatchReport("42800884#popsongs#null#click#119").withInt1(3).report()
                        "childMusic" -> WatchReport("42800884#childsongs#null#click#119").report()
                        "myFavorites" -> WatchReport("42800884#mylike#null#click#119").report()
                        "playRecently" -> WatchReport("42800884#recentplay#null#click#119").report()
                        "setting" -> WatchReport("42800884#setup#null#click#119").report()
                        "memberCenter" -> WatchReport("42800884#vipcenter#null#click#119").report()
                    }
                    ActivityRouter.navigate(shelf.schema)
                }
                // 首个货架用于初始化播放卡片
                val first = it.firstOrNull() ?: return@collectLatest bindPlayActionListener()
                // content_id is read from the first shelf's route parameters; when it is absent,
                // an empty string is passed on.
                val contentId =
                    ActivityRouter.parseRouteUrl(first.schema).second.getString("content_id")
                        ?: ""
                MLog.f(tag, "[requestHomeData] init DataSource $contentId")
                // 初始化卡片歌单
                songListDataSource = songListViewModel.initDataSource(first.stype, contentId)
                // The card view must be bound before setData, updateView and updatePlayState act on
                // it; the play listener is bound only after these, once the card holds its data.
                playCardUpdateHelper.bindPlayView(homeFragmentView.playCardView)
                //初始化卡片
                playCardUpdateHelper.setData(songListDataSource)
                // 刷新卡片UI
                playCardUpdateHelper.updateView()
                // 开始监听&拉取歌曲
                playCardUpdateHelper.updatePlayState()
                // 卡片信息加载完毕后再进行播放按钮绑定
                bindPlayActionListener()
            }
            homeViewModel.requestHomeData()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root view fills its container in both directions.
        homeFragmentView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return homeFragmentView
    }

    override fun onResume() {
        super.onResume()
        updateTopTimeView()
        // int1 is 1 when logged in, else 0; int2 is 3 when the current list id is 0, otherwise 1
        // if playing and 2 if not. For example, a logged-in user with a paused list gives int1 1
        // and int2 2.
        WatchReport("42800884#null#null#exp#119")
            .withInt1(if (userViewModel.isLoggedIn()) 1 else 0)
            .withInt2(
                if (watchPlayerViewModel.getCurrentListId() != 0L) {
                    if (isPlay()) {
                        1
                    } else {
                        2
                    }
                } else {
                    3
                }
            )
            .report()
    }

    /**
     * Scoped to this fragment through ViewModelProvider and created on first access, which comes
     * from the shelf collector or a play tap.
     */
    private val songListViewModel by lazy {
        ViewModelProvider(this)[SongListViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleScope.launch {
            launch {
                // Each user info value refreshes the top time view.
                userViewModel.watchUserInfoFlow.collectLatest{
                    updateTopTimeView()
                }
            }
            launch {
                homeViewModel
            }
        }
        // The shelves are asked for through the SDK, so only once it has started (at the first
        // start, after the privacy policy is accepted).
        OpenApiSDK.addInitEndCallback(object : OpenApiSDK.InitEndCallback {
            override fun onInitEnd() {
                // Runs in lifecycleScope, so the shelf collection is cancelled together with the
                // fragment's lifecycle.
                lifecycleScope.launch { requestHomeData() }
            }
        })
    }
}
