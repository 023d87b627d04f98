/*
 * Shows the list of children's songs returned by FolderSongLoader.loadKidSongs and plays them from
 * a tapped row. Unlike the folder screen, it needs no intent extra. The loader's items are
 * converted one by one into SongInfo objects and appended to songLists on the main thread, and
 * then the adapter is refreshed. Binding, the highlight of the playing song and click-to-play
 * follow the same pattern: the row position travels in the view tag and indexes into songLists.
 */
package com.tencent.qqmusicwatch.ui

import android.view.View
import android.widget.Toast
import com.tencent.component.song.SongInfo
import com.tencent.component.song.definition.SongType
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.cloud.FolderSongLoader
import com.tencent.qqmusicwatch.player.MusicListManager
import com.tencent.qqmusicwatch.utils.ThreadUtils

class KidActivity : BaseRecyclerActivity(), View.OnClickListener {
    private var songLists: ArrayList<SongInfo> = ArrayList()

    override fun initView() {
        super.initView()
        val titleText = resources.getString(R.string.title_kid)
        setTitleText(titleText)
    }

    override fun initData() {
        super.initData()
        loadingDialog.visibility = View.VISIBLE
        // The spinner shown above stays visible until this callback runs on the main thread.
        FolderSongLoader.loadKidSongs { result ->
                    ThreadUtils.runOnMainThread {
                        loadingDialog.visibility = View.GONE
                        if (result != null) {
                            // Items are appended to the existing list in the order the loader
                            // returns them, instead of replacing it.
                            result.songs.forEach {
                                // Each SongInfo is built from the item's id and a SongType mapped
                                // from its raw type. Its title and only the first singer's name
                                // are copied across.
                                val songInfo = SongInfo(it.songId, SongType.of(it.type)).apply {
                                    this.setTitle(it.title)
                                    this.setAllNames(it.singers[0].name)
                                }
                                songLists.add(songInfo)
                            };
                            recyclerAdapter.notifyDataSetChanged()
                        }else {
                            // A null result leaves songLists unchanged and only shows a retry
                            // hint.
                            Toast.makeText(this, R.string.net_error_retry, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
    }

    override fun onBindViewHolder(holder: SongViewItemHolder, position: Int) {
        val songInfo = songLists[position]
        holder.singerTextView.text = songInfo.singerName
        holder.songTextView.text = songInfo.getTitle()
        holder.view.tag = position
        holder.view.setOnClickListener(this)

        // Highlight the song that is currently playing
        val currentSong = MusicListManager.getCurrentSong()
        if (currentSong != null) {
            // Both colors are set explicitly because holders are recycled and would otherwise keep
            // a stale green.
            if (songInfo.songId == currentSong.songId) {
                holder.songTextView.setTextColor(resources.getColor(R.color.select_green))
            } else {
                holder.songTextView.setTextColor(resources.getColor(R.color.white))
            }
        } else {
            holder.songTextView.setTextColor(resources.getColor(R.color.white))
        }
    }

    override fun onClick(view: View) {
        val index = view.tag as Int
        // Plays the whole kid list from the tapped index, then rebinds every row so the highlight
        // is recomputed.
        MusicListManager.playCurrentSongList(songLists, index)
        recyclerAdapter.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return songLists.size
    }

    companion object {
        private const val TAG = "KidActivity"
    }
}
