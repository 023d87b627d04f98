/*
 * Shows a ranked song list. When data is initialised it requests the rank list, parses the
 * response body as JSON, keeps only songs whose quality passes a flag check, and appends them on
 * the main thread before refreshing the adapter. Each row shows singer and title and highlights
 * the song now playing. A click starts playback of the whole list from that row. The loading
 * indicator is shown before the request and hidden in both the success and the error paths.
 */
package com.tencent.qqmusicwatch.ui

import android.view.View
import android.widget.Toast
import com.tencent.blackkey.backend.frameworks.network.request.CommonResponse
import com.tencent.blackkey.common.utils.GsonHelper
import com.tencent.component.song.SongInfo
import com.tencent.component.song.definition.SongFlagHelper
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.cloud.RankListRequestManager
import com.tencent.qqmusicwatch.cloud.SongListResponse
import com.tencent.qqmusicwatch.player.MusicListManager
import com.tencent.qqmusicwatch.utils.ThreadUtils

class TopSongActivity : BaseRecyclerActivity(), View.OnClickListener {
    companion object {
        private const val TAG = "TopSongActivity"
        private const val TOP_RANK_LIST_REQUEST_ID = 26
    }

    /**
     * Changed only by the addAll posted to the main thread, so binding and clicks read it on the
     * same thread that changes it.
     */
    private var songLists : ArrayList<SongInfo> = ArrayList()

    override fun initData() {
        super.initData()

        loadingDialog.visibility = View.VISIBLE

        RankListRequestManager.loadRankSongList(TOP_RANK_LIST_REQUEST_ID) { response: CommonResponse? ->
            if (response != null) {
                val songListResponse = GsonHelper.fromJson2<SongListResponse>(response.body, SongListResponse::class.java)
                if (songListResponse != null) {
                    val newSongs = ArrayList<SongInfo>()
                    for (songInfo in songListResponse.songs) {
                        val song = SongInfo(songInfo)
                        // Songs failing the flag check are dropped, so row positions index the
                        // filtered list: 10 songs with 3 dropped give rows 0 to 6.
                        if (SongFlagHelper.isFlag2Set(song.songQuality)) {
                            newSongs.add(song)
                        }
                    }

                    // The list is built off to the side and added in one step, so the adapter
                    // never sees a partly filled list.
                    ThreadUtils.runOnMainThread {
                        songLists.addAll(newSongs)
                        recyclerAdapter.notifyDataSetChanged()
                    }
                } else {
                    ThreadUtils.runOnMainThread {
                        Toast.makeText(this@TopSongActivity, R.string.net_error_retry, Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                ThreadUtils.runOnMainThread {
                    Toast.makeText(this@TopSongActivity, R.string.net_error_retry, Toast.LENGTH_SHORT).show()
                }
            }
            // Posted after either branch, so the indicator hides whether the load succeeded or
            // failed.
            ThreadUtils.runOnMainThread {
                loadingDialog.visibility = View.GONE
            }
        }
    }

    override fun initView() {
        super.initView()
        val title : String = resources.getString(R.string.title_top)
        setTitleText(title)
    }

    override fun getItemCount(): Int {
        return songLists.size
    }

    override fun onBindViewHolder(holder: SongViewItemHolder, position: Int) {
        //设置textview的值 和 tag
        val songInfo = songLists[position]
        holder.singerTextView.text = songInfo.singerName
        holder.songTextView.text = songInfo.getTitle()
        // onClick casts this tag back to Int, so it must stay the row position.
        holder.view.tag = position
        holder.view.setOnClickListener(this)
        val currentPlay = MusicListManager.getCurrentSong()
        // Matching by songId highlights the playing song even when its SongInfo is a different
        // object.
        if (currentPlay != null && songInfo.songId == currentPlay.songId) {
            holder.songTextView.setTextColor(resources.getColor(R.color.select_green))
        } else {
            holder.songTextView.setTextColor(resources.getColor(R.color.white))
        }
    }

    override fun onClick(view: View) {
        val position = view.tag as Int
        // The whole filtered list and the index are passed, and the rows are then redrawn so the
        // highlight moves.
        MusicListManager.playCurrentSongList(songLists, position)
        recyclerAdapter.notifyDataSetChanged()
    }
}
