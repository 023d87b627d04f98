/*
 * Shows songs loaded from a fixed folder for the logged-in user and plays that list starting from
 * a tapped row. initData checks the network and the login, then asks FolderSongLoader for the
 * folder. Its callback switches to the main thread, copies qualifying songs into songLists and
 * refreshes the adapter. Each row stores its index in its view tag, and onClick reads that index
 * to start the whole list there.
 */
package com.tencent.qqmusicwatch.ui

import android.content.Intent
import android.view.View
import android.widget.Toast
import com.tencent.blackkey.apn.NetworkObserver
import com.tencent.component.song.SongInfo
import com.tencent.component.song.definition.SongFlagHelper
import com.tencent.component.song.definition.SongType
import com.tencent.qqmusic.login.manager.UserManager
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.cloud.FolderInfo
import com.tencent.qqmusicwatch.cloud.FolderSongLoader
import com.tencent.qqmusicwatch.player.MusicListManager
import com.tencent.qqmusicwatch.utils.ThreadUtils

class PersonalizeActivity : BaseRecyclerActivity(), View.OnClickListener {

    private var songLists = ArrayList<SongInfo>()

    override fun onBindViewHolder(holder: SongViewItemHolder, position: Int) {
        val song: SongInfo = songLists[position]

        holder.singerTextView.text = song.singerName
        holder.songTextView.text = song.getTitle()
        // onClick casts this index back to Int to choose the starting song.
        holder.view.tag = position
        holder.view.setOnClickListener(this)

        // Rows are recycled and keep their old color, so each row is always recolored: green if
        // its songId matches the playing song, otherwise white, and white when nothing is playing.
        val currentSong = MusicListManager.getCurrentSong()
        if (currentSong != null) {
            if (song.songId != currentSong.songId) {
                holder.songTextView.setTextColor(resources.getColor(R.color.white))
            } else {
                holder.songTextView.setTextColor(resources.getColor(R.color.select_green))
            }
        } else {
            holder.songTextView.setTextColor(resources.getColor(R.color.white))
        }
    }

    override fun getItemCount(): Int {
        return songLists.size
    }

    override fun initView() {
        super.initView()

        val title = resources.getString(R.string.title_personalize)
        setTitleText(title)
    }

    override fun initData() {
        super.initData()

        try {
            if (NetworkObserver.isKnownType()) {
                val userManager = UserManager.getInstance(MusicApplication.getContext())
                val user = userManager.getUser()

                if (user != null) {
                    // The dialog stays visible until the loader callback hides it.
                    loadingDialog.visibility = View.VISIBLE
                    val folderInfo = FolderInfo()
                    folderInfo.id = PERSIONALIZE_FOLDER_ID
                    folderInfo.name = "每日私享"
                    folderInfo.stringId = user.currQQ
                    folderInfo.remark = user.currQQ
                    folderInfo.dissId = 0L

                    if (!NetworkObserver.isKnownType()) {
                        loadingDialog.visibility = View.GONE
                        Toast.makeText(this, R.string.net_error_retry, Toast.LENGTH_SHORT).show()
                    } else {
                        // songLists is changed and the adapter is notified only inside
                        // runOnMainThread, so the list is touched only on the main thread.
                        FolderSongLoader.loadFolderSongs(folderInfo, FolderSongLoader.defaultSource(), true, true, false, { folder ->
                            ThreadUtils.runOnMainThread({
                                for (song in folder.songs) {
                                    // Only songs that pass isFlag2Set on songQuality are kept.
                                    // Each one is copied into a new SongInfo that carries only the
                                    // id, type, title and singer names.
                                    if (SongFlagHelper.isFlag2Set(song.songQuality)) {
                                        val songInfo = SongInfo(song.songId, SongType.of(song.songType.value))
                                        songInfo.setTitle(song.getTitle())
                                        songInfo.setAllNames(song.singerName)
                                        songLists.add(songInfo)
                                    }
                                }

                                loadingDialog.visibility = View.GONE
                                recyclerAdapter.notifyDataSetChanged()
                            })
                        })
                    }
                } else {
                    //跳转登录界面并提示重新登录
                    Toast.makeText(this, R.string.please_login, Toast.LENGTH_SHORT).show()
                    // Without a user, the activity opens login and finishes, so it does not stay
                    // open with an empty list.
                    val intent = Intent(this, LoginActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            } else {
                Toast.makeText(this, R.string.net_error_retry, Toast.LENGTH_SHORT).show()
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    override fun onClick(view: View) {
        val currentPosition = view.tag as Int
        MusicListManager.playCurrentSongList(songLists, currentPosition)
        // Rebinding every row moves the green highlight to the song that now plays.
        recyclerAdapter.notifyDataSetChanged()
    }

    companion object {
        const val PERSIONALIZE_FOLDER_ID = 202L
        private const val TAG = "PersonalizeActivity"
    }
}
