/*
 * Shows a song list as a paged RecyclerView with a state overlay (loading, empty) stacked on top
 * in the same frame. setDataSource builds a Pager around the given data source and starts one
 * background job with three child coroutines: one maps refresh load states to the overlay, one
 * filters each PagingData and submits it to the adapter, and one retries a pending scroll after
 * each page update. selectSong marks a song and scrolls to it, leaving it pending until a loaded
 * page contains it. cleanDataSource and cancelJob stop that job; only cleanDataSource also drops
 * the pager and empties the list.
 */
package com.tencent.qqmusicwatch.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.paging.LoadState
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.filter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qqmusicwatch.usecase.songlist.datasources.SongListDataSource
import com.tencent.qqmusicwatch.scope.WatchScope
import com.tencent.qqmusicwatch.utils.dpToPx
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SongListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val tag: String = "SongListView"

    private val recyclerView = RecyclerView(context).apply {
        id = generateViewId()
    }
    /**
     * Added after the RecyclerView, so it draws on top of it while visible.
     */
    private val stateView = StateView(context).apply {
        id = generateViewId()
        visibility = GONE
    }

    private var pager: Pager<String, SongInfo>? = null
    private val adapter = SongListAdapter()

    private var job: Job? = null

    /**
     * Cleared only by scrollToSong once the song is found, so it survives across page loads until
     * then.
     */
    var pendingScrollSong: SongInfo? = null

    init {
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(stateView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        initRecyclerView()
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemViewCacheSize(20)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Leaves an 8dp gap below every item, including the last.
                outRect.bottom = dpToPx(8)
            }
        })
    }

    /**
     * Hides the list and shows the empty state before clearing the adapter in the background, so
     * stale rows are never visible. pendingScrollSong is left as it is.
     */
    fun cleanDataSource() {
        recyclerView.visibility = GONE
        stateView.visibility = VISIBLE
        stateView.showEmpty()
        job?.cancel()
        pager = null
        WatchScope.launchBG {
            adapter.submitData(PagingData.empty())
        }
    }

    fun scrollToCurrentSong() {
        adapter.getCurrentSong()?.let { info ->
            val index = adapter.snapshot().items.indexOf(info)
            recyclerView.scrollToPosition(index)
        }
    }

    fun setDataSource(
        initKey: String,
        crateFunction: (String) -> SongListDataSource?,
    ) {
        // If the factory returns null, nothing changes: the previous pager and job keep running.
        val dataSource: SongListDataSource = crateFunction.invoke(initKey) ?: return
        stateView.visibility = VISIBLE
        recyclerView.visibility = VISIBLE
        // The first load asks for 100 items and later pages for 20; loading the next page starts
        // when the user is within 10 items of the end.
        pager = Pager(
            config = PagingConfig(
                pageSize = 20,
                prefetchDistance = 10,
                enablePlaceholders = false,
                initialLoadSize = 100,
            ),
            initialKey = initKey
        ) {
            // The factory hands back this same data source instance each time it is called.
            dataSource
        }
        // Stops the previous collectors so an old pager cannot keep submitting data to the shared
        // adapter.
        job?.cancel()
        this.job = WatchScope.launchBG {
            launch {
                adapter.loadStateFlow.collectLatest { loadStates ->
                    MLog.f(tag, "[setDataSource] : ${loadStates.refresh}")
                    withContext(Dispatchers.Main) {
                        when (loadStates.refresh) {
                            is LoadState.Loading -> {
                                stateView.visibility = VISIBLE
                                stateView.showLoading()
                            }

                            is LoadState.NotLoading -> {
                                stateView.hideAll()
                                MLog.f(tag, "setDataSource: ${adapter.itemCount}")
                                // The refresh has finished, so itemCount reflects the filtered
                                // data; zero items shows the empty state.
                                if (adapter.itemCount <= 0) {
                                    stateView.visibility = VISIBLE
                                    stateView.showEmpty()
                                } else {
                                    stateView.visibility = GONE
                                }
                            }

                            is LoadState.Error -> {
                                // The overlay content is hidden, but its visibility is left
                                // unchanged.
                                stateView.hideAll()
                            }
                        }
                    }
                }
            }
            launch {
                pager?.flow?.collectLatest { data: PagingData<SongInfo> ->
                    val seenSongIds = mutableSetOf<Long>()
                    // The id set is created anew for each PagingData, so duplicates are removed
                    // across all pages of one generation. For ids 5, 7, 5, the second 5 is
                    // dropped. Because of &&, an item with an empty name is dropped without
                    // recording its id, so a later named item with that id is still kept.
                    val newData = data.filter {
                        //比较songId以剔除该音频是否已经在数据源中
                        it.songName.isNotEmpty() && seenSongIds.add(it.songId)
                    }
                    adapter.submitData(newData)
                }
            }
            launch {
                adapter.onPagesUpdatedFlow.collect {
                    withContext(Dispatchers.Main) {
                        // 短暂延迟后再尝试滚动
                        delay(100)
                        // Retries after every page update until the song appears, since the target
                        // may be on a page that has not loaded yet.
                        pendingScrollSong?.let { scrollToSong(it) }
                    }
                }
            }
        }
    }

    private fun scrollToSong(songInfo: SongInfo?) {
        songInfo ?: return

        // 获取当前ItemSnapshotList中的条目
        val currentList = adapter.snapshot().items

        // 查找目标歌曲位置
        val index = currentList.indexOfFirst { it.songId == songInfo.songId }

        MLog.f(tag, "tryScrollToSong: index=$index, currentSize=${currentList.size}, songId=${songInfo.songId}")

        // 如果找到目标歌曲，滚动到该位置
        if (index != -1) {
            (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(index, 0)
            pendingScrollSong = null
            MLog.f(tag, "Found and scrolled to position: $index")
        }
    }

    fun setQuery(query: String?) {
        adapter.setKeywordAndRefresh(query)
    }

    fun selectSong(songInfo: SongInfo?) {
        songInfo ?: return
        adapter.setCurrentSong(songInfo)
        // Set before trying, so if the song is not loaded yet, the page-update collector keeps
        // retrying.
        pendingScrollSong = songInfo
        scrollToSong(songInfo)
    }

    /**
     * Stops the collectors but keeps the pager, so the list stops updating until setDataSource is
     * called again.
     */
    fun cancelJob() { job?.cancel() }

    fun setItemClickListener(callback: (SongInfo) -> Unit) {
        adapter.setClickListener(callback)
    }
}
