/*
 * Runs a search screen on top of a lazily built SearchView. Typed keywords and taps on history
 * entries both go through resetSongList. That method checks the keyword, the network and repeats,
 * saves the keyword to history and points the view's song list at a "search" data source. History
 * is stored most recent first, holds at most ten entries and has no duplicates. searchKeyword is
 * the shared state: it decides whether history or results are shown and whether the clear button
 * is visible. While the screen is started, a coroutine follows song changes and highlights the
 * playing song when the player's list matches the search source.
 */
package com.tencent.qqmusicwatch.search

import com.tencent.qqmusicwatch.utils.shouldPay
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.qqmusicwatch.usecase.global.IsNetworkAvailableUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.kv.GetSearchHistoryUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.kv.PutSearchHistoryUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.player.AddSongListToEndUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlayListIdUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlaySongChangeFlowUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.songlist.datasources.SongListDataSource
import com.tencent.qqmusicwatch.ActivityRouter
import com.tencent.qqmusicwatch.global.UserViewModel
import com.tencent.qqmusicwatch.report.WatchReport
import com.tencent.qqmusicwatch.songlist.SongListViewModel
import com.tencent.qqmusicwatch.utils.WarnToastUtil
import dagger.hilt.android.AndroidEntryPoint
import java.util.LinkedList
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SearchActivity : Hilt_SearchActivity() {

    private val tag = "SearchActivity"

    /**
     * Lazy, so the view is first built inside onCreate, after super.onCreate has run.
     */
    private val rootView by lazy { SearchView(this) }
    private val songListViewModel: SongListViewModel by viewModels()
    private val userViewModel: UserViewModel by viewModels()

    /**
     * Keyword behind the results now shown. Null or empty means history mode, and resetSongList
     * ignores a request equal to it.
     */
    private var searchKeyword: String? = null

    /**
     * Collector of song-change events. It is replaced on every onStart and cancelled in onDestroy.
     */
    private var searchJob: Job? = null

    @Inject
    lateinit var getSearchHistory: GetSearchHistoryUseCase

    @Inject
    lateinit var setSearchHistory: PutSearchHistoryUseCase

    @Inject
    lateinit var isNetworkAvailable: IsNetworkAvailableUseCase

    @Inject
    lateinit var addSongList2End: AddSongListToEndUseCase

    @Inject
    lateinit var getCurrentListId: GetPlayListIdUseCase

    @Inject
    lateinit var songChangeFlowUseCase: GetPlaySongChangeFlowUseCase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view must be set before initView wires its callbacks.
        setContentView(rootView)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        rootView.clearSongs()
        searchJob?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // The clear-key button is shown only while a keyword is active.
        rootView.cleanKeyAction.visibility =
            if (searchKeyword.isNullOrEmpty()) View.GONE else View.VISIBLE
        refreshHistory()
        WatchReport("42800886#null#null#exp#119").report()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the screen becomes visible, so the old collector is cancelled
        // first to keep only one running.
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            songChangeFlowUseCase().collect { song ->
                val songSource = songListViewModel.dataSource
                // Highlights only when the player's current list id equals the search source's
                // list type.
                if (songSource != null && getCurrentListId() == songSource.getListType()) {
                    rootView.songListView.selectSong(song)
                }
            }
        }
    }

    private fun initView() {
        // Blank input clears the results instead of searching. Any other input searches with
        // source tag "active".
        rootView.actionCallback = {
            if (it?.trim().isNullOrBlank()) {
                rootView.songListView.cleanDataSource()
            } else {
                resetSongList(it, "active")
            }
        }

        // On confirm, an empty list is written and shown, which wipes both the stored and the
        // displayed history.
        rootView.cleanCallback = {
            val dialog = SearchCleanDialogFragment()
            dialog.confirmCallback = {
                setSearchHistory.putSearchHistory(listOf())
                rootView.showHistory(listOf()) {}
            }
            dialog.show(supportFragmentManager, "clean")
        }

        rootView.cleanKeyAction.setOnClickListener {
            onCleanKeyClick(it)
        }
    }

    private fun onCleanKeyClick(view: View?) {
        // Resetting the keyword lets refreshHistory show history again. It also means a later
        // search for the same word is no longer skipped as a repeat.
        searchKeyword = ""
        rootView.editView.setText("")
        refreshHistory()
        rootView.showHistoryList()
    }

    private fun putSearchHistory(keyword: String?) {
        if (keyword.isNullOrBlank()) {
            return
        }
        // The stored history is read and written on the Default dispatcher, off the main thread.
        lifecycleScope.launch(Dispatchers.Default) {
            val historyList = LinkedList(getSearchHistory.getSearchHistory())
            // Example: [a,b,c] plus b gives [b,a,c]. A full list of ten plus a new word drops the
            // oldest (last) entry before the push.
            if (historyList.contains(keyword)) {
                historyList.remove(keyword)
            } else if (historyList.size >= 10) {
                historyList.removeLast()
            }
            historyList.push(keyword)
            // take(10) still caps the list if the stored history was already longer than ten,
            // since only one entry is removed.
            setSearchHistory.putSearchHistory(historyList.take(10))
        }
    }

    private fun refreshHistory() {
        // History is loaded only when no search is active.
        if (searchKeyword.isNullOrEmpty()) {
            val historyList = getSearchHistory.getSearchHistory()
            if (historyList.isNotEmpty()) {
                // Tapping an entry fills the edit box and searches with source tag "history".
                rootView.showHistory(historyList) {
                    it?.let { keyword ->
                        rootView.editView.setText(keyword)
                        resetSongList(it, "history")
                    }
                }
            }
        }
    }

    private fun resetSongList(key: String?, from: String) {
        // Null or whitespace-only keys are dropped. The next line only narrows the type.
        if (key?.trim().isNullOrBlank()) {
            return
        }
        val keyword = key ?: return
        if (!isNetworkAvailable.isNetworkAvailable()) {
            Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show()
            return
        }
        // A repeat of the current keyword is ignored. searchKeyword is set only after the network
        // check, so a failed attempt can be retried.
        if (keyword == searchKeyword) {
            return  // ignore same search request
        }
        MLog.f(tag, "[resetSongList] key is $keyword from $from")
        // History and searchKeyword are updated before the UI coroutine starts, so a quick second
        // identical request is already filtered.
        putSearchHistory(keyword)
        searchKeyword = keyword
        lifecycleScope.launch(Dispatchers.Main) {
            rootView.cleanKeyAction.visibility =
                if (keyword.isEmpty()) View.GONE else View.VISIBLE
            rootView.showSearchResults()
            lifecycleScope.launch {
                launch {
                    rootView.songListView.apply {
                        setQuery(keyword)
                        // The factory builds the "search" source through the view model and gives
                        // it the keyword. The report fires only when a source exists and carries
                        // searchKeyword plus the source tag.
                        setDataSource("0") {
                            return@setDataSource songListViewModel.initDataSource(
                                "search",
                                "0"
                            ).also { source: SongListDataSource? ->
                                if (source != null) {
                                    source.setKeyword(keyword)
                                    WatchReport("42800887#null#null#exp#119")
                                        .withStr1(searchKeyword ?: "")
                                        .withStr3(from)
                                        .report()
                                }
                            }
                        }
                    }
                }
                launch {
                    // A new click listener is set for every search and replaces the one before it.
                    rootView.songListView.setItemClickListener { item ->
                        item ?: return@setItemClickListener
                        // A playable item is appended to the end of the play queue, then the main
                        // activity opens with key_goto_player set.
                        if (item.canPlay()) {
                            lifecycleScope.launch {
                                addSongList2End(listOf(item), true)
                                val bundle = Bundle().apply {
                                    putBoolean("key_goto_player", true)
                                }
                                ActivityRouter.startActivityByKey(
                                    ActivityRouter.ActivityKey.Main, this@SearchActivity, bundle, false
                                )
                            }
                        } else {
                            // A non-playable item gets a warning toast and a log line, and a
                            // logged-out user is also sent to the login screen.
                            WarnToastUtil.showWarningToast(this@SearchActivity, item)
                            MLog.f(
                                tag,
                                "[resetSongList] click item name :${item.songName} " +
                                        "id: ${item.songId} canPlay:${item.shouldPay()}"
                            )
                            if (!userViewModel.isLoggedIn()) {
                                //未登录,跳入登录页面
                                ActivityRouter.startActivityByKey(ActivityRouter.ActivityKey.Login)
                            }
                        }
                    }
                }
            }
        }
    }
}
