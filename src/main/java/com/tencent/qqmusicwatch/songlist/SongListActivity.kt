/*
 * Shows a song list picked by intent extras, reports exposures and clicks, and passes taps to the
 * view model for playback. onCreate reads the list type, title and content id, hands the type to
 * the view model as sourceKey and wires the item click handler. Each onStart replaces the previous
 * start job with two concurrent coroutines: one loads the list through the view, and one
 * highlights every song emitted by the play-change flow. onResume reports an exposure for the
 * current data source kind, and the play callback routes either to the player or to login.
 */
package com.tencent.qqmusicwatch.songlist

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlaySongChangeFlowUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.songlist.datasources.ChildrenSongListDataSource
import com.tencent.qqmusic.qqmusicwatch.usecase.songlist.datasources.FavoriteSongListDataSource
import com.tencent.qqmusic.qqmusicwatch.usecase.songlist.datasources.PopMusicSongListDataSource
import com.tencent.qqmusic.qqmusicwatch.usecase.songlist.datasources.RecentSongListDataSource
import com.tencent.qqmusicwatch.ActivityRouter
import com.tencent.qqmusicwatch.global.UserViewModel
import com.tencent.qqmusicwatch.report.WatchReport
import com.tencent.qqmusicwatch.utils.ClickUtils
import com.tencent.qqmusicwatch.utils.dpToPx
import com.tencent.qqmusicwatch.view.BoxLayoutView
import com.tencent.qqmusicwatch.view.SongListView
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import javax.inject.Inject

@AndroidEntryPoint
class SongListActivity : Hilt_SongListActivity() {
    /**
     * Serves as both the log tag and the throttle key, so all song taps on this screen share one
     * throttle window.
     */
    private val tag = "SongListActivity"

    @Inject
    lateinit var songChangeFlowUseCase: GetPlaySongChangeFlowUseCase

    private val songListView by lazy {
        SongListView(this).apply {
            id = View.generateViewId()
        }
    }
    /**
     * Created on first access by setContentView, which in turn creates songListView; the list
     * keeps a 10 dp bottom margin converted to pixels.
     */
    private val rootView by lazy {
        BoxLayoutView(this).apply {
            addContentView(songListView, bottom = dpToPx(10))
            setPadding(padding, padding, padding, padding)
        }
    }

    private val songListViewModel by viewModels<SongListViewModel>()
    private val userViewModel by viewModels<UserViewModel>()

    /**
     * onCreate overwrites these from the extras, so a missing title extra is shown as an empty
     * string and a missing content id becomes "".
     */
    private var listType: String? = ""
    private var title: String? = "歌曲列表"
    private var contentId: String = ""

    private var startJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(rootView)

        intent.getStringExtra("key_type_list").also {
            this.listType = it
        }
        intent.getStringExtra("key_title").also {
            this.title = it
        }
        intent.getStringExtra("content_id").also {
            this.contentId = it ?: ""
        }

        // Assigned in onCreate, which always runs before onStart starts loading the data source.
        songListViewModel.sourceKey = this.listType

        rootView.topTimeView.showLeftImage()
        rootView.topTimeView.setTitle(title ?: "")
        rootView.topTimeView.setLeftClickListener { finish() }

        songListView.setItemClickListener { info ->
            lifecycleScope.launch {
                // A null item ends the tap without reporting or playing.
                info ?: return@launch
                // A tap that falls inside the throttle window is dropped before any report or
                // playback.
                if (ClickUtils.isThrottled(tag)) {
                    return@launch
                }
                MLog.i(tag, "[songClick] song is ${info.songName} id is ${info.songId}")
                // The click report id depends on the data source class, and any other source kind
                // sends no click report.
                songListViewModel.dataSource.let { dataSource ->
                    when (dataSource) {
                        is PopMusicSongListDataSource -> {
                            WatchReport("42800889#song#null#click#119").withSongId(info.songId).report()
                        }

                        is ChildrenSongListDataSource -> {
                            WatchReport("42800890#song#null#click#119").withSongId(info.songId).report()
                        }

                        is RecentSongListDataSource -> {
                            WatchReport("42800893#song#null#click#119").withSongId(info.songId).report()
                        }

                        is FavoriteSongListDataSource -> {
                            WatchReport("42800892#song#null#click#119").withSongId(info.songId).report()
                        }

                        else -> {

                        }
                    }
                }
                // The callback's flag goes to startMainActivity, which chooses between the player
                // and login.
                songListViewModel.playSong(info) {
                    startMainActivity(it)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        songListView.cancelJob()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the player, and uses the same data source
        // classes as the click reports.
        songListViewModel.dataSource.let { dataSource ->
            when (dataSource) {
                is PopMusicSongListDataSource -> {
                    WatchReport("42800889#null#null#exp#119").report()
                }

                is ChildrenSongListDataSource -> {
                    WatchReport("42800890#null#null#exp#119").report()
                }

                is RecentSongListDataSource -> {
                    WatchReport("42800893#null#null#exp#119").report()
                }

                is FavoriteSongListDataSource -> {
                    WatchReport("42800892#null#null#exp#119").report()
                }

                else -> {

                }
            }
        }
        songListView.scrollToCurrentSong()
    }

    override fun onStart() {
        super.onStart()
        // lifecycleScope lasts until destroy, so without this cancel every stop and start cycle
        // would add another loader and another flow collector.
        startJob?.cancel()
        startJob = lifecycleScope.launch {
            launch {
                // The lambda lets the view ask the view model to initialise its data source with
                // the list type and the id the view passes in.
                songListView.setDataSource(contentId) { id ->
                    songListViewModel.initDataSource(listType, id)
                }
            }
            launch {
                // collectLatest abandons handling of a song as soon as a newer one arrives, so
                // only the most recent song is highlighted.
                songChangeFlowUseCase().collectLatest { song ->
                    songListView.selectSong(song)
                }
            }
        }
    }

    // Opens the player when logged in, otherwise sends the user to login.
    private fun startMainActivity(goToPlayer: Boolean) {
        // When the user is logged in but goToPlayer is false, neither branch runs and this screen
        // stays open.
        if (userViewModel.isLoggedIn() && goToPlayer) {
            val extras = Bundle().apply {
                putBoolean("key_goto_player", true)
            }
            ActivityRouter.startActivityByKey(
                activityKey = ActivityRouter.ActivityKey.Main,
                context = this@SongListActivity,
                bundle = extras,
                newTask = true
            )
        } else if (!userViewModel.isLoggedIn()) {
            ActivityRouter.startActivityByKey(ActivityRouter.ActivityKey.Login)
        }
    }
}
