/*
 * Drives the watch settings screen: it shows the signed-in user's name, avatar and VIP state, the
 * song-cache size, the version and openId, and it routes each row's tap to a page or action.
 * onCreate binds all views in initViews before initData, because the data code writes into those
 * nullable view fields. initData starts a long-lived collection of the user flow, which re-renders
 * the header through applyUserInfo on every emission, and runs a separate IO read of the cache
 * size. A single onClick dispatches all taps by view id, after a fast-click guard.
 */
package com.tencent.qqmusicwatch.setting

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusicwatch.utils.ToastBuilder
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.qqmusicwatch.usecase.log.UploadLogUseCase
import com.tencent.qqmusicwatch.ActivityRouter
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.WatchUserInfo
import com.tencent.qqmusicwatch.global.UserViewModel
import com.tencent.qqmusicwatch.report.WatchReport
import com.tencent.qqmusicwatch.utils.AntiShakeUtils
import com.tencent.qqmusicwatch.utils.TreeHoleHelper
import com.tencent.qqmusicwatch.utils.dpToPx
import com.tencent.qqmusicwatch.view.TextIconView
import com.tencent.qqmusicwatch.view.TopTimeView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class SettingActivity : Hilt_SettingActivity(), View.OnClickListener {
    companion object {
        const val TAG = "SettingActivity"
    }

    private var vipInfoText: TextView? = null
    private var userInfoLayout: View? = null
    private var cacheItem: TextIconView? = null
    private var privacyItem: TextIconView? = null
    private var feedbackItem: TextIconView? = null
    private var exitButton: Button? = null
    private var logoutButton: Button? = null
    private var versionText: TextView? = null
    private var icpItem: TextView? = null
    private var uploadFragmentButton: Button? = null

    /**
     * Injected by Hilt; the feedback branch runs it on the IO dispatcher.
     */
    @Inject
    lateinit var uploadLogUseCase: UploadLogUseCase
    private var topTimeView: TopTimeView? = null
    private var avatarView: AppCompatImageView? = null
    private var nameText: TextView? = null
    private var vipIcon: ImageView? = null

    /**
     * Both view models are created lazily on first access and are scoped to this activity.
     */
    private val userViewModel: UserViewModel by viewModels()
    private val settingViewModel: SettingViewmodel by viewModels()

    override fun usePadding(): Boolean {
        return false
    }

    /**
     * initViews must run before initData, since applyUserInfo and initCacheData only touch views
     * that initViews has bound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.f)
        initViews()
        initData()
        WatchReport("42800894#null#null#exp#119").report()
    }

    private fun initCacheData() {
        // The cache size is read on IO and then posted to the main thread. Negative sizes are
        // clamped to 0, and integer division truncates, so 5,500,000 bytes becomes 5,500,000/1024
        // = 5371, then 5371/1024 = 5, shown as "5M".
        lifecycleScope.launch(Dispatchers.IO) {
            val cachedMusicSize =
                OpenApiSDK.getSongCacheApi().getCacheSize().coerceAtLeast(0)
            val cacheMB = (cachedMusicSize / 1024 / 1024)
            withContext(Dispatchers.Main) {
                cacheItem?.setDesc("${cacheMB}M")
                cacheItem?.setDescVisibility(true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the upload button is hidden again whenever the screen comes
        // back to the foreground.
        uploadFragmentButton?.visibility = View.GONE
    }

    private fun initData() {
        // collect does not return while the flow is active, so it gets its own coroutine.
        // Otherwise initCacheData below would never be reached.
        lifecycleScope.launch {
            initLoginData()
        }
        initCacheData()
    }

    private suspend fun initLoginData() {
        userViewModel.watchUserInfoFlow.collect { userInfo ->
            MLog.info(TAG, "[initLoginData], collect userInfo: $userInfo")
            applyUserInfo(userInfo)
        }
    }

    /**
     * A null userInfo means logged out. The VIP line and logout button are shown only when logged
     * in, and the header is 70dp tall when logged in and 57dp when not.
     */
    private fun applyUserInfo(userInfo: WatchUserInfo?) {
        val hasLogin = userInfo != null
        vipInfoText?.visibility = if (hasLogin) View.VISIBLE else View.GONE
        logoutButton?.visibility = if (hasLogin) View.VISIBLE else View.GONE
        if (userInfo != null) {
            avatarView?.let { imageView ->
                Glide.with(imageView)
                    .load(userInfo.avatarUrl)
                    .placeholder(R.drawable.T)
                    .error(R.drawable.T)
                    .into(imageView)
            }
            nameText?.text = userInfo.name

            // Super VIP is checked before green VIP, so a user with both shows the super VIP
            // expiry date, icon and colour.
            vipInfoText?.text = when {
                userInfo.isSuperVip -> {
                    "到期：${formatExpireDate(userInfo.superVipEndTime)}"
                }
                userInfo.isGreenVip -> {
                    "到期：${formatExpireDate(userInfo.greenVipEndTime)}"
                }
                else -> {
                    "豪华绿钻：未开通"
                }
            }

            when {
                userInfo.isSuperVip -> {
                    vipIcon?.visibility = View.VISIBLE
                    vipIcon?.setImageResource(R.drawable.F)
                    vipInfoText?.setTextColor(Color.parseColor("#F9E6AA"))
                }
                userInfo.isGreenVip -> {
                    vipIcon?.visibility = View.VISIBLE
                    vipIcon?.setImageResource(R.drawable.h)
                    vipInfoText?.setTextColor(Color.parseColor("#57FF5B"))
                }
                else -> {
                    vipIcon?.visibility = View.GONE
                    vipInfoText?.setTextColor(Color.parseColor("#99FFFFFF"))
                }
            }
        } else {
            avatarView?.setImageResource(R.drawable.T)
            nameText?.text = "立即登录"
            vipIcon?.visibility = View.GONE
        }
        // The layout params are written back so that the height change is actually applied to the
        // view.
        val layoutParams = userInfoLayout?.layoutParams
        layoutParams?.height = if (hasLogin) dpToPx(70) else dpToPx(57)
        userInfoLayout?.layoutParams = layoutParams
    }

    /**
     * 取第一个空格之前的部分，如日期时间中的日期
     */
    private fun formatExpireDate(endTime: String?): String {
        // A null end time yields an empty string. A string with no space, or whose first space is
        // at index 0, is returned unchanged, and "A B" yields "A".
        if (endTime == null) return ""
        val spaceIndex = endTime.indexOf(" ")
        return if (spaceIndex > 0) {
            endTime.substring(0, spaceIndex)
        } else {
            endTime
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        topTimeView = findViewById(R.id.b0)
        avatarView = findViewById(R.id.c0)
        nameText = findViewById(R.id.Z)
        vipIcon = findViewById(R.id.d0)
        vipInfoText = findViewById(R.id.a0)
        userInfoLayout = findViewById(R.id.Y)
        cacheItem = findViewById(R.id.S)
        privacyItem = findViewById(R.id.W)
        feedbackItem = findViewById(R.id.U)
        exitButton = findViewById(R.id.P)
        logoutButton = findViewById(R.id.Q)
        versionText = findViewById(R.id.O)
        icpItem = findViewById(R.id.N)
        uploadFragmentButton = findViewById(R.id.R)
        val version = "QQ音乐手表版 v2.0.4"

        versionText?.text = version
        // Global.inited is checked first, so the login API is only queried once it is true. The
        // openId is then appended on a new line after the version.
        if (Global.inited && OpenApiSDK.getLoginApi().isLoggedIn2()) {
            val newVersion = versionText?.text.toString() + "\nopenId:" + OpenApiSDK.getLoginApi().getOpenId()
            versionText?.text = newVersion
        }

        topTimeView?.apply {
            setTitle("设置")
            showLeftImage()
            setLeftClickListener {
                finish()
            }
        }
        // All nine clickable views share this activity's onClick. The safe call skips any view
        // that was not found.
        listOf(nameText, avatarView, cacheItem, privacyItem, feedbackItem, exitButton, logoutButton, icpItem, uploadFragmentButton).forEach {
            it?.setOnClickListener(this)
        }
    }

    override fun onClick(view: View) {
        // Rapid repeat taps are dropped before any branch runs.
        if (AntiShakeUtils.isFastClick(view)) return
        when (view.id) {
            // view.id is compared with each bound view's id. Name and avatar share one branch,
            // which opens login only when the user is not logged in and otherwise does nothing.
            nameText?.id, avatarView?.id -> {
                val isLogin = userViewModel.isLoggedIn()
                if (!isLogin) {
                    ActivityRouter.startActivityByKey(ActivityRouter.ActivityKey.Login, this)
                    WatchReport("42800894#login#null#click#119").report()
                }
            }
            cacheItem?.id -> {
                // The callback's boolean picks the toast text. The size is then re-read, and
                // initCacheData starts its own IO coroutine for that.
                settingViewModel.clearCache {
                    ToastBuilder.showToast(if (it) "清理完成" else "清理失败")
                    lifecycleScope.launch {
                        initCacheData()
                    }
                }
                WatchReport("42800894#clean#null#click#119").report()
            }
            privacyItem?.id -> {
                startActivity(Intent(this, PrivacyActivity::class.java))
                WatchReport("42800894#policies#null#click#119").report()
            }
            feedbackItem?.id -> {
                // The log upload is started without waiting for it, so the QR page opens at once
                // while the upload runs on IO.
                lifecycleScope.launch(Dispatchers.IO) {
                    uploadLogUseCase()
                }
                val qrcodeUrl = TreeHoleHelper.buildTreeHoleUrl(this)
                openQrCodePage("举报与反馈", qrcodeUrl, "请扫码反馈")
                WatchReport("42800894#feedback#null#click#119").report()
            }
            exitButton?.id -> {
                try {
                    // The report call comes before exitApp, so it is issued before the app exits.
                    // Any exception from either call is only logged.
                    WatchReport("42800894#exitapp#null#click#119").report()
                    MusicApplication.exitApp()
                } catch (e: Exception) {
                    MLog.i(TAG, "error when exitProcess: $e")
                }
            }
            logoutButton?.id -> {
                // Logout is not done here; this only opens the confirmation page.
                ActivityRouter.startActivityByKey(ActivityRouter.ActivityKey.ConfirmLogout, this)
                WatchReport("42800894#logout#null#click#119").report()
            }
            icpItem?.id -> {
                openQrCodePage("ICP备案号", "https://beian.miit.gov.cn/", "请扫码查看")
            }
            uploadFragmentButton?.id -> {
                // The fragment is added with no container id and an empty tag, then committed.
                supportFragmentManager.beginTransaction().apply {
                    add(UploadFragment(), "")
                    commit()
                }
            }
        }
    }

    /**
     * The URL travels under "extra_image_url" alongside the title and description, and the QR page
     * is opened through the router's QRCode key.
     */
    private fun openQrCodePage(title: String, url: String, desc: String) {
        val bundle = Bundle().apply {
            putString("extra_title", title)
            putString("extra_desc", desc)
            putString("extra_image_url", url)
        }
        ActivityRouter.startActivityByKey(ActivityRouter.ActivityKey.QRCode, this, bundle)
    }
}
