/*
 * Lists the current user's liked-songs folder and plays a tapped song. initView checks the network
 * and finds the account string, either from the logged-in user or from login info stored as JSON.
 * It then calls loadCollectedSong, which asks FolderSongLoader for the folder. The loader's
 * callback runs on the main thread, replaces songLists and rebuilds the shared
 * MusicListManager.mCollectSongIds. It then either refreshes the adapter or shows the empty state.
 * Rows highlight the song MusicListManager reports as current.
 */
package com.tencent.qqmusicwatch.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.tencent.blackkey.apn.NetworkObserver
import com.tencent.component.song.SongInfo
import com.tencent.qqmusic.login.common.sp.LoginPreference
import com.tencent.qqmusic.login.manager.UserManager
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.common.Logger
import com.tencent.qqmusicwatch.cloud.FolderInfo
import com.tencent.qqmusicwatch.cloud.FolderSongLoader
import com.tencent.qqmusicwatch.player.MusicListManager
import com.tencent.qqmusicwatch.utils.ThreadUtils
import org.json.JSONObject

class CollectActivity : BaseRecyclerActivity(), View.OnClickListener {

    /**
     * Backs getItemCount and onBindViewHolder; it is swapped for a new list in the loader
     * callback, so the adapter must be notified afterwards.
     */
    private var songLists = ArrayList<SongInfo>()

    private fun loadCollectedSong(currQQ: String?) {
        // The loading dialog is shown before the network check, so both exit paths below must hide
        // it again.
        loadingDialog.visibility = View.VISIBLE
        val collectFolder = FolderInfo()
        collectFolder.setId(COLLECT_FOLDER_ID)
        collectFolder.setName("我喜欢")
        collectFolder.setStringId(currQQ)
        collectFolder.setRemark(currQQ)
        collectFolder.setDissId(0L)

        // Without a known network type nothing is requested; the dialog is hidden here, otherwise
        // it would stay visible.
        if (!NetworkObserver.isKnownType()) {
            loadingDialog.visibility = View.GONE
            Toast.makeText(this@CollectActivity, R.string.net_error_retry, Toast.LENGTH_SHORT).show()
            return
        }
        FolderSongLoader.loadFolderSongs(collectFolder, FolderSongLoader.currentUser(), true, true, true) {
            //TODO: 还没处理错误码。看看是否要处理
            ThreadUtils.runOnMainThread {
                loadingDialog.visibility = View.GONE
                // Cleared before refilling so the id set mirrors only the latest load; an empty
                // result leaves it empty.
                MusicListManager.mCollectSongIds.clear()
                songLists = it.songs
                // On an empty result the adapter is not notified; the title is hidden and the
                // empty-state content is shown instead.
                if (songLists.size == 0) {
                    rlTitle.visibility = View.GONE
                    flContent.visibility = View.VISIBLE
                    mIvIcon.setImageResource(R.mipmap.no_collect_song)
                    mTvTips.setText("没有喜欢的歌曲")
                    mLLNoSong.visibility = View.GONE
                } else {
                    songLists.forEach {
                        MusicListManager.mCollectSongIds.add(it.songId)
                    }
                    recyclerAdapter.notifyDataSetChanged()
                }
            }
        }

    }

    override fun onBindViewHolder(holder: BaseRecyclerActivity.SongViewItemHolder, position: Int) {
        val songInfo = songLists[position]
        holder.singerTextView.text = songInfo.singerName
        holder.songTextView.text = songInfo.getTitle()
        // The position stored as the tag is read back as an Int in onClick; it is reset on every
        // bind, so recycled views carry their current position.
        holder.view.tag = position
        holder.view.setOnClickListener(this)
        val song = MusicListManager.getCurrentSong()
        // The colour is set in every case so a recycled holder never keeps the green of a previous
        // row.
        if (song != null) {
            if (songInfo.songId == song!!.songId) {
                holder.songTextView.setTextColor(resources.getColor(R.color.select_green))
            } else {
                holder.songTextView.setTextColor(resources.getColor(R.color.white))
            }
        } else {
            holder.songTextView.setTextColor(resources.getColor(R.color.white))
        }
    }

    override fun initData() {
        super.initData()
        val title = resources.getString(R.string.title_collect)
        setTitleText(title)
    }

    override fun initView() {
        super.initView()

        // Offline, the activity returns early and the list stays empty.
        if (!NetworkObserver.isKnownType()) {
            Toast.makeText(this@CollectActivity, R.string.net_error_retry, Toast.LENGTH_SHORT).show()
            return
        }
        val user = UserManager.getInstance(MusicApplication.get()).getUser()
        if (user == null) {
            UserManager.getInstance(MusicApplication.get()).autoLoginToWeak()
            Logger.d(TAG, "try to auto login again.")
            val loginPreference = LoginPreference.getInstance(MusicApplication.get())
            val isForceLogOff = loginPreference.isForceLogOff()
            // A null force-logoff flag counts as logged off, so the user is sent to LoginActivity
            // and this screen finishes.
            if (isForceLogOff ?: true) {
                Logger.d(TAG, "user is already force Logout. please login again.")
                Toast.makeText(this@CollectActivity, R.string.please_login, Toast.LENGTH_SHORT).show()
                startActivity(Intent(this@CollectActivity, LoginActivity::class.java))
                finish()
                return
            } else {

                val userInfo = loginPreference.getUserInfo()
                // Songs load only when stored user info exists; getString throws JSONException if
                // the key is absent.
                if(userInfo != null && TextUtils.isEmpty(userInfo).not()) {
                    Logger.d(TAG, "user is not force Logout. please load userInfo.")
                    val jsonObject = JSONObject(userInfo)
                    val currQQ = jsonObject.getString("mLoginName")
                    loadCollectedSong(currQQ)
                }

            }

        } else {
            loadCollectedSong(user.currQQ)
        }

    }

    override fun getItemCount(): Int {
        return songLists.size
    }

    override fun onClick(view: View) {
        val position = view.tag as Int

        // The playback call depends on the build flavor ("xiaomi" in this build)
        if ("xiaomi" == "genius") {
            MusicListManager.playCurrentSongList(songLists, position)
        } else if ("xiaomi" == "amazfit" || "xiaomi" == "xiaomi") {
            MusicListManager.playCurrentSongList(songLists, position, false)
        }

        // Rebinding makes every visible row re-read the current song, so the highlight can move to
        // the tapped entry.
        recyclerAdapter.notifyDataSetChanged()

    }

    companion object {
        const val COLLECT_FOLDER_ID = 201L
        private const val TAG = "CollectActivity"
    }
}
