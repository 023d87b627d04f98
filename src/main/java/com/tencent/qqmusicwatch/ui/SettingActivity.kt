/*
 * Settings screen with a user row and a cache row. createView inflates a theme-chosen layout and
 * binds every view, so it must run before onResume, which reads them. On each resume the screen
 * shows the cache size and resolves login state, first from the in-memory user, then from locally
 * stored JSON user info. The resulting mIsLogin flag decides in onClick whether the user row opens
 * the profile or the login screen. Tapping the cache row clears the cache and shows the new size.
 */
package com.tencent.qqmusicwatch.ui

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.tencent.qqmusic.login.common.sp.LoginPreference
import com.tencent.qqmusic.login.manager.UserManager
import com.tencent.qqmusicwatch.BaseActivity
import com.tencent.qqmusicwatch.BuildConfig
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.common.Logger
import com.tencent.qqmusicwatch.common.widget.CircleImageView
import com.tencent.qqmusicwatch.download.StorageUtils
import com.tencent.qqmusicwatch.theme.AppTheme
import com.tencent.qqmusicwatch.utils.AntiShakeUtils as ClickFilter
import com.tencent.qqmusicwatch.utils.ImageLoader
import org.json.JSONObject

class SettingActivity : BaseActivity(), View.OnClickListener {
    /**
     * Written only by onResume and refreshData, read by onClick; stays false until the first
     * onResume.
     */
    private var mIsLogin = false

    private lateinit var mItemUser: LinearLayout
    private lateinit var mItemCache: LinearLayout

    private lateinit var mUserIcon: CircleImageView
    private lateinit var mUserText: TextView
    private lateinit var mCacheIcon: ImageView
    private lateinit var mCacheText: TextView
    private lateinit var mCacheNum: TextView

    companion object {
        const val TAG = "SettingActivity"
    }

    override fun onResume() {
        super.onResume()

        // Read on every resume so the shown size follows changes made while another screen was in
        // front.
        mCacheNum.text = StorageUtils.getCacheFileSize()

        val user = UserManager.getInstance(MusicApplication.get()).getUser()
        val userInfo = LoginPreference.getInstance(MusicApplication.get()).getUserInfo()
        val isForceLogOff = LoginPreference.getInstance(MusicApplication.get()).isForceLogOff()

        if (user != null) {
            Logger.d(TAG, "登陆态保存在内存中")
            mIsLogin = true
            mUserText.text = user.nickname
            ImageLoader.loadImage(user.imageUrl, mUserIcon)
        } else if (isForceLogOff == null || isForceLogOff || userInfo == null || TextUtils.isEmpty(userInfo)) {
            Logger.d(TAG, "未登陆状态")
            mIsLogin = false
            mUserIcon.setImageDrawable(getDrawable(R.mipmap.icon_user))
            mUserText.text = resources.getText(R.string.user_name)
        } else {
            Logger.d(TAG, "[refreshData] isForceLogOff: $isForceLogOff")
            Logger.d(TAG, "登陆态保存在本地缓存中")
            // The non-null assertion holds because the previous condition already rejected null.
            // getString throws a JSONException if either key is absent.
            val jsonObject = JSONObject(userInfo!!)
            val name = jsonObject.getString("nickname")
            val url = jsonObject.getString("mImageUrl")
            mIsLogin = true
            mUserText.text = name
            ImageLoader.loadImage(url, mUserIcon)
        }

        // Re-registers the same listener that createView already set; the previous one is
        // replaced.
        mItemUser.setOnClickListener(this)
    }

    /**
     * Resolves login state with the same three-way logic as onResume, but leaves the cache size
     * untouched.
     */
    private fun refreshData() {
        val user = UserManager.getInstance(MusicApplication.get()).getUser()
        val userInfo = LoginPreference.getInstance(MusicApplication.get()).getUserInfo()
        val isForceLogOff = LoginPreference.getInstance(MusicApplication.get()).isForceLogOff()

        if (user != null) {
            Logger.d(TAG, "登陆态保存在内存中")
            mIsLogin = true
            mUserText.text = user.nickname
            ImageLoader.loadImage(user.imageUrl, mUserIcon)
        } else if (isForceLogOff == null || isForceLogOff || userInfo == null || TextUtils.isEmpty(userInfo)) {
            Logger.d(TAG, "未登陆状态")
            mIsLogin = false
            mUserIcon.setImageDrawable(getDrawable(R.mipmap.icon_user))
            mUserText.text = resources.getText(R.string.user_name)
        } else {
            Logger.d(TAG, "[refreshData] isForceLogOff: $isForceLogOff")
            Logger.d(TAG, "登陆态保存在本地缓存中")
            val jsonObject = JSONObject(userInfo!!)
            val name = jsonObject.getString("nickname")
            val url = jsonObject.getString("mImageUrl")
            mIsLogin = true
            mUserText.text = name
            ImageLoader.loadImage(url, mUserIcon)
        }
    }

    private fun scanCacheSize(): String {
        return StorageUtils.getCacheFileSize()
    }

    private fun clearCache() {
        StorageUtils.clearAllCache()
    }

    override fun createView(): View? {
        // Passing a null parent means the layout root's own layout parameters are not applied
        // against a parent.
        val view = LayoutInflater.from(this).inflate(AppTheme.getSettingLayout(), null, false)

        mItemUser = view.findViewById(R.id.ll_item_user)
        mItemCache = view.findViewById(R.id.ll_item_cache)

        mUserIcon = view.findViewById(R.id.img_portrait)
        mUserText = view.findViewById(R.id.tv_nickname)

        mCacheIcon = view.findViewById(R.id.img_cache)
        mCacheText = view.findViewById(R.id.tv_cache)
        mCacheNum = view.findViewById(R.id.tv_num)

        mItemUser.setOnClickListener(this)
        mItemCache.setOnClickListener(this)

        return view
    }

    override fun initView() {
        super.initView()
        // The title depends on the build flavor: "genius" shows the setting title, two other
        // flavors get an empty title, and any other flavor keeps what super.initView set.
        val channel = BuildConfig.FLAVOR
        if (channel == "genius") {
            val titleText = getString(R.string.menu_setting)
            setTitleText(titleText)
        } else if (channel == "amazfit" || channel == "xiaomi") {
            setTitleText("")
        }
    }

    override fun onClick(view: View) {
        // Repeated taps within the filter's interval are dropped, so a double tap does not start
        // two activities or clear twice.
        if (ClickFilter.isFastClick(view)) {
            return
        }
        when (view.id) {
            mItemUser.id -> {
                // Uses the login state as of the last onResume, not a fresh check.
                val intent: Intent = if (mIsLogin) {
                    Intent(this, UserInfoActivity::class.java)
                } else {
                    Intent(this, LoginActivity::class.java)
                }
                startActivity(intent)
            }
            mItemCache.id -> {
                clearCache()
                Toast.makeText(this, R.string.clear_success, Toast.LENGTH_SHORT).show()
                // Recomputed after clearing so the row shows the size left on disk.
                mCacheNum.text = scanCacheSize()
            }
        }
    }
}
