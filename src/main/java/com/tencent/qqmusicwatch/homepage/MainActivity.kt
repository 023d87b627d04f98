package com.tencent.qqmusicwatch.homepage

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.qqmusicwatch.usecase.global.IsNetworkAvailableUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.global.IsWiFiAvailableUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetIsPlayIngUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.user.RefreshUserInfoUseCase
import com.tencent.qqmusicwatch.ActivityRouter
import com.tencent.qqmusicwatch.privacy.PrivacyPolicyHelper
import com.tencent.qqmusicwatch.utils.PrivacyUtil
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The home of the app: two pages, the home page (shelves) and the player page. An intent with
 * key_goto_player opens the player page. On the first start the privacy dialog is shown over it.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var isPlay: GetIsPlayIngUseCase

    @Inject
    lateinit var isNetWork: IsNetworkAvailableUseCase

    @Inject
    lateinit var isWifiAvailable: IsWiFiAvailableUseCase

    @Inject
    lateinit var refreshUserInfo: RefreshUserInfoUseCase

    private lateinit var viewPager: ViewPager2

    override fun usePadding(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewPager = ViewPager2(this).apply {
            id = View.generateViewId()
            adapter = HomeFragmentAdapter(supportFragmentManager, lifecycle)
        }
        setContentView(viewPager)
        openPlayerIfAsked(intent)
        // The SDK start-up and the reports wait in PrivacyUtil until the policy is accepted; a
        // refusal leaves the app.
        PrivacyPolicyHelper.checkShowPrivacy(this, fragmentManager, positive = {
            PrivacyPolicyHelper.savePrivacyAccepted(true)
            PrivacyUtil.runAllPending()
        }, negative = {
            finish()
        })
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        openPlayerIfAsked(intent)
    }

    override fun onResume() {
        super.onResume()
        // The user's VIP state may have changed elsewhere (pay, sign-in); it is fetched again
        // when the network allows.
        if (isNetWork.isNetworkAvailable()) {
            refreshUserInfo.refresh()
        }
    }

    private fun openPlayerIfAsked(intent: Intent?) {
        if (intent?.getBooleanExtra(ActivityRouter.keyGotoPlayer, false) == true) {
            MLog.i(TAG, "open the player page")
            viewPager.setCurrentItem(1, false)
        }
    }

    companion object {
        private const val TAG = "MainActivity"
    }
}
