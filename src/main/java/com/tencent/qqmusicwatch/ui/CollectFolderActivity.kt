/*
 * Loads the signed-in user's favourite folders into a recycler list and opens a folder's songs
 * when a row is tapped. initView checks the network and login state and may retry a weak
 * auto-login or send the user to LoginActivity before calling getFolderFromNet. getFolderFromNet
 * shows the loading view and posts a request to the favourites CGI. mGetFolderCallback parses the
 * reply on a background thread, filters the folders, then appends them to folderLists on the main
 * thread, where the adapter callbacks read them by position.
 */
package com.tencent.qqmusicwatch.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.tencent.blackkey.apn.NetworkObserver
import com.tencent.blackkey.backend.frameworks.network.request.CommonResponse
import com.tencent.blackkey.backend.frameworks.network.request.OnResultListener
import com.tencent.qqmusic.login.common.sp.LoginPreference
import com.tencent.qqmusic.login.manager.UserManager
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.cloud.FolderInfo
import com.tencent.qqmusicwatch.cloud.FolderInfoResponse
import com.tencent.qqmusicwatch.cloud.FolderRequest
import com.tencent.qqmusicwatch.common.Logger
import com.tencent.qqmusicwatch.login.DeviceUtil
import com.tencent.qqmusicwatch.network.errorcodes.QQMusicCgi
import com.tencent.qqmusicwatch.network.request.NetworkRequests
import com.tencent.qqmusicwatch.network.request.RequestArgs
import com.tencent.qqmusicwatch.utils.ThreadUtils
import org.json.JSONObject

class CollectFolderActivity : BaseRecyclerActivity(), View.OnClickListener {
    /**
     * Backing data for getItemCount and onBindViewHolder; it is only written inside a main-thread
     * block of the callback, so the adapter never sees it change mid-layout.
     */
    private var folderLists = ArrayList<FolderInfo>()

    private val mGetFolderCallback = object : OnResultListener.OnResultListenerStub() {
        override fun onResult(response: CommonResponse?) {
            // Parsing runs off the UI thread, and every exit path posts a main-thread block that
            // hides the loading view, so the spinner never stays up.
            ThreadUtils.runOnBgThread {
                // A null response or any status outside 200 to 299 counts as failure; the list is
                // left unchanged and only the loading view is hidden.
                if (response == null || response.statusCode !in 200..299) {
                    Logger.d(TAG, "mGetFolderCallback:error state" + if (response == null) "null" else response.statusCode)
                    ThreadUtils.runOnMainThread { loadingDialog.visibility = View.GONE }
                    return@runOnBgThread
                }
                Logger.d(TAG, "mGetFolderCallback return response: " + response.statusCode + " " + response.errorCode)
                val body = response.body
                val newFolders = ArrayList<FolderInfo>()

                if (null != body) {
                    val string = String(body)
                    Logger.i(TAG, "GET FOLDERS call back:" + string)
                    val folderInfoResponse = FolderInfoResponse(string)
                    // Ignore responses that belong to another account
                    if (folderInfoResponse.userQq != DeviceUtil.getMusicUin()) {
                        ThreadUtils.runOnMainThread { loadingDialog.visibility = View.GONE }
                        return@runOnBgThread
                    }
                    for (dirsBean in folderInfoResponse.dirs) {
                        // A folder whose dirId is 201 is skipped; every other dir is converted to
                        // a FolderInfo item.
                        if (dirsBean.dirId != 201L) {
                            newFolders.add(FolderInfoResponse.toFolderItem(dirsBean))
                        }
                    }
                }

                // If the body was null, newFolders is empty, so nothing is added but the loading
                // view is still hidden.
                ThreadUtils.runOnMainThread {
                    folderLists.addAll(newFolders)
                    recyclerAdapter.notifyDataSetChanged()
                    loadingDialog.visibility = View.GONE
                }
            }
        }
    }

    override fun onBindViewHolder(holder: BaseRecyclerActivity.SongViewItemHolder, position: Int) {
        val item = folderLists[position]
        holder.singerTextView.text = item.count.toString() + "首"
        holder.songTextView.text = item.name
        // The row position is stored as the tag so the single shared onClick can find the item;
        // onClick casts it back to Int.
        holder.view.setTag(position)
        holder.view.setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        val titleText = resources.getString(R.string.title_collect_folder)
        setTitleText(titleText)
    }

    override fun initView() {
        super.initView()
        // With no known network type only a toast is shown; no request is sent and the loading
        // view is not shown.
        if (NetworkObserver.isKnownType()) {
            if (null == UserManager.getInstance(MusicApplication.getContext()).getUser()) {
                UserManager.getInstance(MusicApplication.getContext()).autoLoginToWeak()
                Logger.d(TAG, "try to auto login again.")
                val lp = LoginPreference.getInstance(MusicApplication.getContext())
                // Anything but an explicit false sends the user to LoginActivity and closes this
                // screen.
                if (lp.isForceLogOff() != false) {
                    Logger.d(TAG, "user is already force Logout. please login again.")
                    Toast.makeText(this@CollectFolderActivity, R.string.please_login, Toast.LENGTH_SHORT).show()
                    var loginIntent = Intent(this@CollectFolderActivity, LoginActivity::class.java)
                    startActivity(loginIntent)
                    finish()
                } else {
                    val userInfo = lp.getUserInfo()
                    // Folders are fetched only when stored user info is non-empty; getString
                    // throws if mLoginName is absent, which stops before getFolderFromNet.
                    if (userInfo != null && !TextUtils.isEmpty(userInfo)) {
                        Logger.d(TAG, "user is not force Logout. please load userInfo.")
                        val jsonObject = JSONObject(userInfo)
                        jsonObject.getString("mLoginName")
                        getFolderFromNet()
                    }
                }
            } else {
                getFolderFromNet()
            }
        } else {
            Toast.makeText(this@CollectFolderActivity, R.string.net_error_retry, Toast.LENGTH_SHORT).show()
        }
    }

    override fun getItemCount(): Int {
        return folderLists.size
    }

    override fun onClick(v: View) {
        val position = v.tag as Int
        val intent = Intent(this, FolderSongActivity::class.java)
        // The whole FolderInfo is passed under the key EXTRA_FOLDERINFO rather than just an id.
        intent.putExtra("EXTRA_FOLDERINFO", folderLists[position])
        startActivity(intent)
    }

    private fun getFolderFromNet() {
        // Shown here and hidden by every branch of mGetFolderCallback.
        loadingDialog.visibility = View.VISIBLE

        var folderRequest = FolderRequest(114, true)
        folderRequest.setFavorRequest(null, 4)
        folderRequest.setLocalTime()
        // The built request is sent as the body text to CGI_FAVOR_URL, and the reply is delivered
        // to mGetFolderCallback.
        var request = folderRequest.build()

        val requestArgs = RequestArgs(QQMusicCgi.CGI_FAVOR_URL)
        requestArgs.setBodyText(request)
        requestArgs.setTimeout(3)
        NetworkRequests.sendRequest(requestArgs, mGetFolderCallback)
    }


    companion object {
        private const val TAG = "CollectFolderActivity"
    }
}
