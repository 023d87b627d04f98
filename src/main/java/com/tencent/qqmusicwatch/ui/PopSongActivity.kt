/*
 * Loads one rank list from the network, shows its songs in the base class's recycler list, and
 * starts playback when a row is tapped. initData requests the list, keeps only songs that pass a
 * quality flag check, and posts both the append to songLists and the adapter refresh to the main
 * thread. onBindViewHolder stores each row's position in its view tag; onClick reads that tag back
 * to play the whole list from that index.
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

class PopSongActivity : BaseRecyclerActivity(), View.OnClickListener {
    /**
     * Only changed inside the main-thread post in initData, so binding and item counts read it
     * from one thread.
     */
    private var songLists = ArrayList<SongInfo>()

    override fun onBindViewHolder(holder: SongViewItemHolder, position: Int) {
        val song = songLists[position]
        holder.singerTextView.text = song.singerName
        holder.songTextView.text = song.getTitle()
        // The tag lets onClick recover the row index from the clicked view alone.
        holder.view.tag = position
        holder.view.setOnClickListener(this)

        // Every row's text colour is set in all branches because recycled views would otherwise
        // keep a stale green highlight from an earlier song.
        val cur = MusicListManager.getCurrentSong()
        if (cur != null) {
            if (song.songId == cur.songId) {
                holder.songTextView.setTextColor(resources.getColor(R.color.select_green))
            } else {
                holder.songTextView.setTextColor(resources.getColor(R.color.white))
            }
        } else {
            holder.songTextView.setTextColor(resources.getColor(R.color.white))
        }
    }

    override fun initView() {
        super.initView()
        val string = resources.getString(R.string.title_pop)
        this.setTitleText(string)
    }

    override fun initData() {
        super.initData()
        // Shown before the request; the last post in the callback hides it on success and on both
        // failure paths.
        loadingDialog.visibility = View.VISIBLE
        RankListRequestManager.loadRankSongList(POP_RANK_LIST_REQUEST_ID) { rsp: CommonResponse? ->
            if (rsp != null) {
                val songList = GsonHelper.fromJson2(rsp.body, SongListResponse::class.java)
                if (songList != null) {
                    val songs = songList.songs
                    val loaded = ArrayList<SongInfo>()
                    for (songData in songs) {
                        val song = SongInfo(songData)
                        // A song is kept only if isFlag2Set passes for its quality value, so if 3
                        // of 10 returned songs fail the check, 7 rows are added.
                        if (SongFlagHelper.isFlag2Set(song.songQuality)) {
                            loaded.add(song)
                        }
                    }
                    // The list update and refresh are posted to the main thread because this
                    // callback is not assumed to run there.
                    ThreadUtils.runOnMainThread {
                        songLists.addAll(loaded)
                        recyclerAdapter.notifyDataSetChanged()
                    }
                } else {
                    ThreadUtils.runOnMainThread { Toast.makeText(this@PopSongActivity, R.string.net_error_retry, Toast.LENGTH_SHORT).show() }
                }
            } else {
                ThreadUtils.runOnMainThread { Toast.makeText(this@PopSongActivity, R.string.net_error_retry, Toast.LENGTH_SHORT).show() }
            }
            ThreadUtils.runOnMainThread { loadingDialog.visibility = View.GONE }
        }
    }

    override fun getItemCount(): Int {
        return songLists.size
    }

    override fun onClick(view: View) {
        val index = view.tag as Int
        MusicListManager.playCurrentSongList(songLists, index)
        // The full refresh clears the old highlight and colours the newly current song.
        recyclerAdapter.notifyDataSetChanged()
    }

    companion object {
        private const val TAG = "PopSongActivity"
        /**
         * Passed to loadRankSongList to choose which rank list is fetched.
         */
        const val POP_RANK_LIST_REQUEST_ID = 4
    }
}
