/*
 * Shows the songs of one folder passed in through the intent, loads them in the background and
 * lets the user start playback from any row. initData reads the folder and starts the load. The
 * callback moves to the main thread, swaps in the result list and refreshes the adapter.
 * onBindViewHolder and getItemCount then read that list, and onClick hands it to MusicListManager
 * at the tapped index.
 */
package com.tencent.qqmusicwatch.ui

import android.os.Parcelable
import android.view.View
import android.widget.Toast
import com.tencent.component.song.SongInfo
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.cloud.FolderInfo
import com.tencent.qqmusicwatch.cloud.FolderSongLoader
import com.tencent.qqmusicwatch.player.MusicListManager
import com.tencent.qqmusicwatch.utils.ThreadUtils

class FolderSongActivity : BaseRecyclerActivity(), View.OnClickListener {
    private var songLists: ArrayList<SongInfo> = ArrayList()
    private var folderInfo: FolderInfo? = null

    override fun initView() {
        super.initView()
        // If folderInfo is null, the safe call plus toString yields the text "null" as the title
        // rather than throwing.
        setTitleText(folderInfo?.name.toString())
    }

    override fun initData() {
        super.initData()
        // Read here, as initData runs before initView. The folder extra is required: if it is
        // missing, the cast to the non-null FolderInfo throws here.
        folderInfo = intent.getParcelableExtra<Parcelable>(EXTRA_FOLDERINFO) as FolderInfo
        loadingDialog.visibility = View.VISIBLE
        if(folderInfo != null){
            // The callback may arrive off the main thread, so every view change inside it is
            // posted through ThreadUtils.runOnMainThread.
            FolderSongLoader.loadFolderSongs(folderInfo!!, FolderSongLoader.defaultSource(), true, true, true,
                    { result ->
                        ThreadUtils.runOnMainThread {
                            loadingDialog.visibility = View.GONE
                            if (result != null) {
                                // The loaded list replaces songLists outright, so a repeated load
                                // cannot duplicate rows.
                                songLists = result.songs
                                recyclerAdapter.notifyDataSetChanged()
                            } else {
                                // A null result counts as a failed load: the spinner is hidden and
                                // songLists keeps its previous contents.
                                Toast.makeText(this, R.string.net_error_retry, Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
        }
    }

    override fun onBindViewHolder(holder: SongViewItemHolder, position: Int) {
        val songInfo = songLists[position]
        holder.singerTextView.text = songInfo.singerName
        holder.songTextView.text = songInfo.getTitle()
        // The row position is stored as the tag so the single shared click listener can tell which
        // song was tapped.
        holder.view.tag = position
        holder.view.setOnClickListener(this)

        // Highlight the song that is currently playing
        val currentSong = MusicListManager.getCurrentSong()
        // Every branch sets a color because holders are recycled; without the white reset, a
        // reused row could stay green. Example: with song 42 playing, only the row whose songId is
        // 42 turns select_green.
        if (currentSong != null) {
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
        // Plays the whole folder list from the tapped index, then rebinds all rows so the
        // highlight is recomputed against MusicListManager's current song.
        MusicListManager.playCurrentSongList(songLists, index)
        recyclerAdapter.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return songLists.size
    }

    companion object {
        private const val TAG = "FolderSongActivity"
        const val EXTRA_FOLDERINFO: String = "EXTRA_FOLDERINFO"
    }
}
