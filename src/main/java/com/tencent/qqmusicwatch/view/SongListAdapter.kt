/*
 * Feeds paged SongInfo items into SongViewHolder rows, each shown as "song name - singer" text.
 * Three pieces of adapter state shape every bind: a search keyword whose first case-sensitive
 * match is colored green, the current song whose row text turns green, and a click callback
 * reached through a throttle. Changing the keyword or the current song rebinds all rows with
 * notifyDataSetChanged, while paging diffs go through SongDiffCallback, which matches items by
 * songId. Songs that cannot play are drawn gray and get neither highlight.
 */
package com.tencent.qqmusicwatch.view

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusicwatch.utils.ClickUtils
import com.tencent.qqmusicwatch.utils.buildSingerName

/**
 * 歌曲列表的适配器。
 * 
 * 基于 Paging 库分页加载，同时支持关键词高亮显示。
 */
class SongListAdapter : PagingDataAdapter<SongInfo, SongViewHolder>(SongDiffCallback()) {
    /**
     * Read on every bind; assigning it directly does not redraw rows, so setKeywordAndRefresh is
     * the path that does.
     */
    var keyword: String? = null
    private var clickListener: ((SongInfo) -> Unit)? = null
    /**
     * Compared only by songId in onBindViewHolder, and null until setCurrentSong is first called.
     */
    private var currentSong: SongInfo? = null

    /**
     * 获取当前列表中的所有歌曲。
     */
    val songs: List<SongInfo>
        get() = snapshot().items.toList()

    /**
     * 获取当前播放的歌曲。
     */
    fun getCurrentSong(): SongInfo? = currentSong

    /**
     * 获取项目点击监听器。
     */
    fun getClickListener(): ((SongInfo) -> Unit)? = clickListener

    /**
     * 设置关键词并刷新列表。
     */
    fun setKeywordAndRefresh(keyword: String?) {
        this.keyword = keyword
        // Every row's text depends on the keyword, so all rows are rebound rather than a single
        // range.
        notifyDataSetChanged()
    }

    /**
     * 设置当前播放的歌曲。
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setCurrentSong(songInfo: SongInfo) {
        currentSong = songInfo
        // Both the old and the new current song change color, and their positions are not tracked
        // here, so the whole list is rebound.
        notifyDataSetChanged()
    }

    /**
     * 设置项目点击监听器。
     */
    fun setClickListener(listener: ((SongInfo) -> Unit)?) {
        clickListener = listener
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: SongViewHolder, position: Int) {
        try {
            val songInfo = getItem(position)
            val itemView = holder.listItemView
            // The keyword search and the shown text use this one string, so a match can fall in
            // the song name, the " - " separator or the singer part.
            val displayText = "${songInfo?.songName} - ${songInfo?.buildSingerName()}"
            
            // A null item skips this branch, so only songs known to be unplayable are grayed.
            if (songInfo != null && !songInfo.canPlay()) {
                // 不能播放的歌曲显示为灰色
                val grayColor = Color.parseColor("#808080")
                itemView.title.setTextColor(grayColor)
                itemView.title.text = displayText
            } else {
                // 其余歌曲支持高亮和当前播放状态显示
                val localKeyword = keyword
                // An empty keyword is handled like null and takes the plain-text path below.
                if (localKeyword != null && localKeyword.isNotEmpty()) {
                    val spannable = SpannableStringBuilder(displayText)
                    val highlightColor = Color.parseColor("#57FF5B")
                    // indexOf is case-sensitive and finds only the first match, e.g. keyword "ab"
                    // in "Abab - X" gives index 2, so only characters 2 to 3 are colored.
                    val startIndex = displayText.indexOf(localKeyword)
                    if (startIndex != -1) {
                        spannable.setSpan(
                            ForegroundColorSpan(highlightColor),
                            startIndex,
                            startIndex + localKeyword.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    // The span's green sits over this base color on the matched range, and the
                    // rest of the text is white, or green for the current song.
                    val textColor = if (songInfo?.songId != currentSong?.songId) {
                        Color.parseColor("#FFFFFF")
                    } else {
                        highlightColor
                    }
                    itemView.title.setTextColor(textColor)
                    itemView.title.text = spannable
                } else {
                    val textColor = if (songInfo?.songId != currentSong?.songId) {
                        Color.parseColor("#FFFFFF")
                    } else {
                        Color.parseColor("#57FF5B")
                    }
                    itemView.title.setTextColor(textColor)
                    itemView.title.text = displayText
                }
            }
            
            // 控制会员图标的可见性
            val visibility = if (songInfo?.isVip() == true) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            // INVISIBLE rather than GONE keeps the icon's space, so row layout stays the same for
            // VIP and non-VIP songs.
            itemView.vipIcon.visibility = visibility
            
            // Holders are recycled, so the listener is set again on every bind and captures the
            // item bound now.
            holder.listItemView.setOnClickListener {
                onItemClick(songInfo, it)
            }
        } catch (e: Exception) {
            // An exception during binding is only logged, and the row keeps whatever the holder
            // showed before.
            MLog.i("SongListAdapter", "onBindViewHolder: ${e.message}")
        }
    }

    private fun onItemClick(songInfo: SongInfo?, view: View) {
        // When ClickUtils reports a throttle for this key and 800 ms the tap is dropped, and every
        // row uses the same key.
        if (ClickUtils.isThrottledWithin("SongListAdapter", 800L)) return
        // A null item or an unset listener makes the tap do nothing.
        songInfo?.let { clickListener?.invoke(it) }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SongViewHolder {
        return SongViewHolder(ListViewItemView(viewGroup.context))
    }

    /**
     * Identity is songId while content uses SongInfo's equals, so an item with the same id but
     * changed fields is rebound in place instead of being removed and inserted.
     */
    class SongDiffCallback : DiffUtil.ItemCallback<SongInfo>() {
        override fun areItemsTheSame(oldItem: SongInfo, newItem: SongInfo): Boolean {
            return oldItem.songId == newItem.songId
        }

        override fun areContentsTheSame(oldItem: SongInfo, newItem: SongInfo): Boolean {
            return oldItem == newItem
        }
    }
}
