/*
 * Shows the downloaded songs on a watch screen, with a header row that summarises the songs still
 * downloading. createView inflates the themed layout and binds the views. initData sets up the
 * list and rotary scrolling. initView registers for events and shows the empty state.
 * initDownloadingList and refreshDownloadingList read DownloadManager's state into the fields that
 * RecyclerAdapter binds from. onResume installs a download listener that refreshes the screen when
 * a download finishes, and onPause and onDestroy clear it. In each row, a tap plays the downloaded
 * list, a long press opens the delete dialog, and the song currently playing is coloured green.
 */
package com.tencent.qqmusicwatch.ui

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.wear.widget.WearableRecyclerView
import android.support.wearable.input.RotaryEncoder
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadServiceListener
import com.tencent.component.song.SongInfo
import com.tencent.qqmusic.innovation.common.filelog.Logger as CommonLogger
import com.tencent.qqmusicwatch.BaseActivity
import com.tencent.qqmusicwatch.BuildConfig
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.common.Logger
import com.tencent.qqmusicwatch.download.DownloadBean
import com.tencent.qqmusicwatch.download.DownloadManager
import com.tencent.qqmusicwatch.event.EventBusUtil
import com.tencent.qqmusicwatch.event.PlaySongEvent
import com.tencent.qqmusicwatch.theme.AppTheme
import com.tencent.qqmusicwatch.player.MusicListManager
import com.tencent.qqmusicwatch.utils.AntiShakeUtils as ClickFilter
import java.util.concurrent.CopyOnWriteArrayList

class DownloadActivity : BaseActivity() {

    companion object {
        private const val TAG = "DownloadActivity"
    }

    /**
     * The adapter is built at construction but reads the lateinit downloadedSongLists, so
     * refreshDownloadSongList must assign that list before the recycler asks for a count.
     */
    private val recyclerAdapter = RecyclerAdapter()
    private lateinit var recyclerView: WearableRecyclerView
    private lateinit var downloadingText: TextView
    private lateinit var downloadingLayout: RelativeLayout
    private lateinit var downloadScrollView: NestedScrollView
    private lateinit var downloadSongDeleteDialog: RelativeLayout
    private lateinit var confirmButton: Button
    private lateinit var cancelButton: Button
    /**
     * downloadingBean is the in-progress download as DownloadManager reports it, and
     * downloadingSize is the count shown in the header.
     */
    private var downloadingBean: DownloadBean? = null
    private var downloadingSize = 0
    /**
     * Both lists are reassigned from DownloadManager on every refresh instead of being kept up to
     * date here.
     */
    private lateinit var downloadingSongLists: CopyOnWriteArrayList<SongInfo>
    private lateinit var downloadedSongLists: CopyOnWriteArrayList<SongInfo>
    private lateinit var llNoSong: LinearLayout
    private lateinit var ivIcon: ImageView
    private lateinit var tvText: TextView
    private lateinit var tvTips: TextView
    private lateinit var rootView: View

    override fun createView(): View {
        // The layout resource comes from AppTheme, and it is inflated with no parent and attached
        // later by the caller of createView.
        rootView = LayoutInflater.from(this).inflate(AppTheme.getDownloadLayout(), null, false).apply {
            downloadScrollView = findViewById(R.id.downloadScrollView)
            downloadingLayout = findViewById(R.id.rl_downloading)
            downloadingText = findViewById(R.id.tv_downloading)
            recyclerView = findViewById(R.id.wrv_recycler_download)
            downloadSongDeleteDialog = findViewById(R.id.rl_download_song_delete)
            confirmButton = findViewById(R.id.btn_confirm)
            cancelButton = findViewById(R.id.btn_cancel)

            llNoSong = findViewById(R.id.ll_no_song)
            ivIcon = findViewById(R.id.iv_icon)
            tvText = findViewById(R.id.tv_text)
            tvTips = findViewById(R.id.tv_tips)
        }
        return rootView
    }

    override fun initData() {
        setTitleText(resources.getString(R.string.activity_download))
        recyclerView.apply {
            // The list refuses to scroll itself, so all vertical scrolling, including rotary
            // input, is left to downloadScrollView.
            layoutManager = object : LinearLayoutManager(this@DownloadActivity) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            // Keeping the list unfocusable leaves focus on the scroll view, which is the view
            // given the rotary motion events.
            isFocusable = false
            adapter = recyclerAdapter
        }
        downloadScrollView.run {
            // Generic motion events such as rotary scrolls reach the focused view, so the scroll
            // view takes focus before its listener is set.
            requestFocus()
            setOnGenericMotionListener(object : View.OnGenericMotionListener {
                override fun onGenericMotion(view: View, event: MotionEvent): Boolean {
                    // Only rotary scroll events are handled, and any other motion returns false so
                    // normal handling goes on.
                    if (event.action == MotionEvent.ACTION_SCROLL && RotaryEncoder.isFromRotaryEncoder(event)) {
                        // Don't forget the negation here
                        val delta = -RotaryEncoder.getRotaryAxisValue(event) * RotaryEncoder.getScaledScrollFactor(this@DownloadActivity)
                        Logger.debug("DownloadActivity", "delta = $delta")
                        // Swap these axes if you want to do horizontal scrolling instead
                        view.scrollBy(0, Math.round(delta))
                        // Returning true consumes the event so it is not also dispatched
                        // elsewhere.
                        return true
                    }
                    return false
                }
            })
        }

        downloadingLayout.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Repeated taps that come too fast are dropped so that DownloadingActivity
                        // is not opened twice.
                        if (ClickFilter.isFastClick(downloadingLayout)) {
                            return
                        }
                        val intent = Intent(this@DownloadActivity, DownloadingActivity::class.java)
                        startActivity(intent)
                    }
                }
        )
    }

    override fun initView() {
        Logger.debug(TAG, "initData()")

        // This registration delivers PlaySongEvent to onEventMainThread, and onDestroy undoes it.
        EventBusUtil.register(this)
        // The "no downloaded songs" panel shows only when there is no current download, the
        // pending queue is empty and nothing has been downloaded; this code never hides it again.
        if (DownloadManager.getDownloadingBean() == null && DownloadManager.pendingDownloadLists.size == 0 && DownloadManager.downloadedSongLists.size == 0) {
            llNoSong.visibility = View.VISIBLE
            ivIcon.setImageResource(R.mipmap.no_download_song)
            tvText.text = "没有下载歌曲"
            // The tips line is shown for every build flavor except "xiaomi".
            if (!BuildConfig.FLAVOR.equals("xiaomi")) {
                tvTips.visibility = View.VISIBLE
            } else {
                tvTips.visibility = View.GONE
            }
        }
        initDownloadingList()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
        // The listener installed in onResume is also cleared here so DownloadManager keeps no
        // callback into a destroyed activity.
        DownloadManager.setListener(null)
    }

    /**
     * When a new song starts playing, the rows are rebound so the green highlight moves to the new
     * current song.
     */
    fun onEventMainThread(event: PlaySongEvent) {
        recyclerView.adapter?.notifyDataSetChanged()
    }


    override fun onPause() {
        super.onPause()
        Logger.debug(TAG, "onPause()")
        // While paused, no download callbacks refresh the screen; onResume installs a new
        // listener.
        DownloadManager.setListener(null)
    }

    override fun onRestart() {
        super.onRestart()
        Logger.debug(TAG, "onRestart")
        // onRestart reloads the header and list because downloads may have changed while the
        // activity was stopped, and the listener only reports later results.
        initDownloadingList()
    }

    override fun onResume() {
        super.onResume()
        Logger.debug(TAG, "onResume")
        DownloadManager.also {
            // Only onResult refreshes the screen; unfinished and progress callbacks are logged
            // only.
            it.setListener(object : DownloadServiceListener {
                override fun onUnFinish(resultState: Int, respCode: Int, errorCode: Int, songInfo: Bundle?) {
                    CommonLogger.info(TAG, "onUnFinish()---resultState=$resultState respCode=$respCode errorCode=$errorCode")
                }

                override fun onProgress(songInfo: Bundle?, curSize: Long, fileSize: Long): Boolean {
                    Logger.debug(TAG, "onDownloading->curSize=$curSize")
                    return true
                }

                override fun onResult(resultState: Int, state: Int, respCode: Int, songInfo: Bundle?) {
                    Logger.debug(TAG, "待下载队列：onFinish()")
                    // The refresh changes views, so it is posted to the UI thread.
                    runOnUiThread {
                        refreshDownloadingList()
                    }
                }
            })
        }
    }

    /**
     * Reads the current download and the pending queue to size the header, then reloads the
     * downloaded list.
     */
    private fun initDownloadingList() {
        downloadingBean = DownloadManager.getDownloadingBean()
        downloadingSongLists = DownloadManager.pendingDownloadLists
        downloadingSize = downloadingSongLists.size
        Logger.debug(TAG, "Init---待下载队列：$downloadingSongLists")
        Logger.debug(TAG, "Init---正在下载Bean：$downloadingBean")
        if (downloadingBean == null && downloadingSize == 0) {
            if (downloadingBean == null && downloadingSize == 0) {
                downloadingLayout.visibility = View.GONE
            }
        } else {
            val downloadingSongBean = downloadingBean
            // The in-progress song is counted once more when it is not in the pending queue, so
            // with 3 pending songs and a separate current song the header reads "4首歌曲正在下载...".
            if (!downloadingSongLists.contains(downloadingSongBean?.songInfo)) {
                downloadingSize++
            }
            downloadingLayout.visibility = View.VISIBLE
            downloadingText.text = "$downloadingSize" + "首歌曲正在下载..."
        }
        refreshDownloadSongList()
    }

    /**
     * Unlike initDownloadingList, this refresh does not add the in-progress song, so the header
     * shows only the pending queue size (3 pending gives 3).
     */
    private fun refreshDownloadingList() {

        downloadingBean = DownloadManager.getDownloadingBean()
        downloadingSongLists = DownloadManager.pendingDownloadLists
        downloadingSize = downloadingSongLists.size
        Logger.debug(TAG, "Refresh---待下载队列：$downloadingSongLists")
        Logger.debug(TAG, "Refresh---正在下载Bean：$downloadingBean")
        if (downloadingBean == null && downloadingSize == 0) {
            if (downloadingBean == null && downloadingSize == 0) {
                downloadingLayout.visibility = View.GONE
            }
        } else {
            downloadingLayout.visibility = View.VISIBLE
            downloadingText.text = "$downloadingSize" + "首歌曲正在下载..."
        }
        refreshDownloadSongList()
    }

    /**
     * Takes the latest downloaded list from DownloadManager, then rebinds every row.
     */
    private fun refreshDownloadSongList() {
        downloadedSongLists = DownloadManager.downloadedSongLists
        Logger.debug(TAG, "已下载列表：$downloadedSongLists")
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Called after a delete to show the empty-state panel once all three sources are empty; it
     * does not hide the list or the header.
     */
    private fun checkEmptyDownloadSong() {
        if (DownloadManager.getDownloadingBean() == null && DownloadManager.pendingDownloadLists.size == 0 && DownloadManager.downloadedSongLists.size == 0) {
            llNoSong.visibility = View.VISIBLE
            ivIcon.setImageResource(R.mipmap.no_download_song)
            tvText.text = "没有下载歌曲"
            if (!BuildConfig.FLAVOR.equals("xiaomi")) {
                tvTips.visibility = View.VISIBLE
            } else {
                tvTips.visibility = View.GONE
            }
        }
    }

    /**
     * The default view argument inflates the row layout into the parent without attaching it, as
     * RecyclerView requires.
     */
    class DownloadedSongViewHolder(viewGroup: ViewGroup, view: View =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.downloaded_song_item, viewGroup, false))
        : RecyclerView.ViewHolder(view) {

        val songName: TextView = view.findViewById(R.id.tv_song_name)
        val singerName: TextView = view.findViewById(R.id.tv_singer_name)
        val downloadItemLayout: RelativeLayout = view.findViewById(R.id.rl_item_downloaded_layout)
    }

    /**
     * The adapter is inner so it can read the activity's lists, dialog and buttons directly.
     */
    inner class RecyclerAdapter : RecyclerView.Adapter<DownloadedSongViewHolder>() {
        override fun getItemCount(): Int {
            return downloadedSongLists.size
        }

        /**
         * Each bind installs new listeners that capture this row's position.
         */
        override fun onBindViewHolder(holder: DownloadedSongViewHolder, position: Int) {
            holder.songName.text = downloadedSongLists[position].getTitle()
            holder.singerName.text = downloadedSongLists[position].singerName
            // A long press hides the list behind the delete dialog and sets the confirm button to
            // act on this row's position.
            holder.downloadItemLayout.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(view: View?): Boolean {
                    downloadSongDeleteDialog.visibility = View.VISIBLE
                    recyclerView.visibility = View.INVISIBLE
                    Logger.debug(TAG, "长按点击事件：${downloadedSongLists[position].getTitle()}")
                    confirmButton.setOnClickListener(
                            object : View.OnClickListener {
                                override fun onClick(view: View?) {
                                    Logger.debug(TAG, "删除前：${downloadedSongLists[position].getTitle()}")
                                    // The song is deleted by its songId, and the list is then
                                    // reread from DownloadManager so the adapter's count matches.
                                    DownloadManager.deleteDownloadSong(downloadedSongLists[position].songId)
                                    downloadedSongLists = DownloadManager.downloadedSongLists
                                    notifyDataSetChanged()
                                    // After the rebind, the empty-state panel is shown if that was
                                    // the last song.
                                    checkEmptyDownloadSong()
                                    downloadSongDeleteDialog.visibility = View.GONE
                                    recyclerView.visibility = View.VISIBLE
                                }
                            }
                    )
                    return true
                }
            })

            // Cancel only closes the dialog and shows the list again; the confirm listener stays
            // in place until the next long press replaces it.
            cancelButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    downloadSongDeleteDialog.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                }
            })

            holder.downloadItemLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The whole downloaded list is copied into a new ArrayList and played from the
                    // tapped index, so later reassignment of downloadedSongLists does not change
                    // the queue handed to MusicListManager.
                    MusicListManager.playCurrentSongList(ArrayList(downloadedSongLists), position)
                    // The rows are rebound so the green highlight moves to the tapped song.
                    notifyDataSetChanged()
                }
            })
            // A row is coloured green only when its songId matches the current song's, and it is
            // white when they differ or nothing is playing.
            val currentSong = MusicListManager.getCurrentSong()
            if (currentSong != null) {
                if (downloadedSongLists[position].songId == currentSong.songId) {
                    holder.songName.setTextColor(resources.getColor(R.color.select_green))
                } else {
                    holder.songName.setTextColor(resources.getColor(R.color.white))
                }
            } else {
                holder.songName.setTextColor(resources.getColor(R.color.white))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadedSongViewHolder {
            return DownloadedSongViewHolder(parent)
        }

    }
}
