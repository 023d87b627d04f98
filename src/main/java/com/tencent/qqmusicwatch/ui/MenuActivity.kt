/*
 * Shows the watch's main menu: a scrollable list whose entries each open another activity, plus a
 * running radio selector that replaces the list in place. onCreate binds the views and routes all
 * clicks to onClick, which drops rapid repeats and dispatches by view id. The radio group records
 * the chosen type from the checked button's tag. The start button turns that type into a playback
 * request and closes the menu, while Back or the back button bring the list back.
 */
package com.tencent.qqmusicwatch.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.SensorManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.Toast
import com.tencent.blackkey.apn.NetworkObserver
import com.tencent.qqmusic.login.manager.UserManager
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.common.Logger
import com.tencent.qqmusicwatch.theme.AppTheme
import com.tencent.qqmusicwatch.radio.runningradio.RunningRadioController
import com.tencent.qqmusicwatch.radio.runningradio.RunningRecommendSongProtocol
import com.tencent.qqmusicwatch.radio.runningradio.StepSensorBpmManager
import com.tencent.qqmusicwatch.utils.AntiShakeUtils as ClickFilter

class MenuActivity : Activity(), View.OnClickListener {
    private lateinit var mCollectView: View
    private lateinit var mDownloadingView: View
    private lateinit var mSettingView: View
    private lateinit var mChildView: View
    private lateinit var mPopView: View
    private lateinit var mPersonalizeView: View
    private lateinit var mRunningradioView: View
    private lateinit var mRunningradioSelecter: RadioGroup
    private lateinit var mRunningradioStartBtn: View
    private lateinit var mCollectFolderView: View
    private lateinit var mBackBtn: View
    private lateinit var mRunningradioSelectLayout: View

    private lateinit var mMenuScrollView: ScrollView

    /**
     * The running radio type parsed from the checked button's tag. It stays 0 until a button is
     * checked, so pressing Start without a choice takes the step sensor branch.
     */
    private var mRunningradioTypeSelected: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = AppTheme.getMenuLayoutResId()
        setContentView(view)

        mMenuScrollView = findViewById<View>(R.id.menu_scroll_view) as ScrollView
        mMenuScrollView.requestFocus()

        mCollectView = findViewById(R.id.ll_like)
        mDownloadingView = findViewById(R.id.ll_download)
        mChildView = findViewById(R.id.ll_kid)
        mPopView = findViewById(R.id.ll_pop)
        mPersonalizeView = findViewById(R.id.ll_personalize)
        mSettingView = findViewById(R.id.ll_setting)
        mRunningradioView = findViewById(R.id.ll_runningradio)
        mRunningradioSelectLayout = findViewById(R.id.runningradio_select_layout)
        mRunningradioSelecter = findViewById(R.id.runningradio_selecter)
        mRunningradioStartBtn = findViewById(R.id.btn_runningradio_start)
        mCollectFolderView = findViewById(R.id.ll_collectfolder)
        mBackBtn = findViewById(R.id.btn_back)
        // All clickable views share this activity as their listener, and onClick tells them apart
        // only by id.
        mCollectView.setOnClickListener(this)
        mSettingView.setOnClickListener(this)
        mDownloadingView.setOnClickListener(this)
        mChildView.setOnClickListener(this)
        mPopView.setOnClickListener(this)
        mPersonalizeView.setOnClickListener(this)
        mRunningradioView.setOnClickListener(this)
        mRunningradioStartBtn.setOnClickListener(this)
        mCollectFolderView.setOnClickListener(this)
        mBackBtn.setOnClickListener(this)
        // Each radio button's tag must be a String of digits. A null tag fails the cast, and any
        // other text fails toInt.
        mRunningradioSelecter.setOnCheckedChangeListener { _, id ->
            val checkView = findViewById<View>(id)
            // the radio button's tag holds the running radio type
            val type = checkView.tag as String
            mRunningradioTypeSelected = type.toInt()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes the running radio selector and restores the menu list; the key is
            // consumed in that case.
            if (mRunningradioSelectLayout.isShown()) {
                mRunningradioSelectLayout.visibility = View.GONE
                mMenuScrollView.visibility = View.VISIBLE
                return true
            }
        }

        // Any other key, including Back while the selector is hidden, gets the default handling.
        return super.onKeyDown(keyCode, event)
    }

    override fun onClick(view: View) {
        // When ClickFilter.isFastClick reports true, the click is ignored before any dispatch.
        if (ClickFilter.isFastClick(view)) {
            return
        }
        val id = view.id
        if (id == mCollectView.id) {
            val intent = Intent(this@MenuActivity, CollectActivity::class.java)
            startActivity(intent)
        } else if (id == mDownloadingView.id) {
            val intent = Intent(this@MenuActivity, DownloadActivity::class.java)
            startActivity(intent)
        } else if (id == mChildView.id) {
            // destination depends on the build flavor
            if ("xiaomi" == "amazfit" || "xiaomi" == "xiaomi") {
                val intent = Intent(this@MenuActivity, TopSongActivity::class.java)
                startActivity(intent)
            } else if ("xiaomi" == "genius") {
                val intent = Intent(this@MenuActivity, KidActivity::class.java)
                startActivity(intent)
            }
        } else if (id == mPopView.id) {
            val intent = Intent(this@MenuActivity, PopSongActivity::class.java)
            startActivity(intent)
        } else if (id == mPersonalizeView.id) {
            val personalizeIntent = Intent(this@MenuActivity, PersonalizeActivity::class.java)
            startActivity(personalizeIntent)
        } else if (id == mRunningradioView.id) {
            // Running radio needs a signed-in user. Without one, a toast asks the user to log in,
            // LoginActivity opens, and this menu finishes.
            val manager = UserManager.getInstance(MusicApplication.get())
            if (manager.getUser() == null) {
                Toast.makeText(this, R.string.please_login, Toast.LENGTH_SHORT).show()
                val intent = Intent(this@MenuActivity, LoginActivity::class.java)
                startActivity(intent)
                finish()
                return
            }

            // With a user present, the selector takes the list's place. Back or btn_back undo
            // this.
            mRunningradioSelectLayout.visibility = View.VISIBLE
            mMenuScrollView.visibility = View.GONE
        } else if (id == mRunningradioStartBtn.id) {
            // Playback starts only when NetworkObserver.isKnownType() is true; otherwise a retry
            // toast is shown.
            if (NetworkObserver.isKnownType()) {
                val runningType = mRunningradioTypeSelected

                Logger.log("RunningRadioController", "startRunning : $runningType")
                // Type 0 drives playback from the step sensor. A StepSensorBpmManager with a
                // RunningBpmListener and the system SensorManager are stored on
                // RunningRadioController, the manager is started on that sensor manager, and
                // RunningRecommendSongProtocol(0) starts playing with argument 3. Types 1 to 5
                // call startRunningByType with 20000 plus the type, so 3 gives 20003. Any other
                // value starts nothing.
                when (runningType) {
                    0 -> {
                        RunningRadioController.mStepSensorBpmManager = StepSensorBpmManager(RunningRadioController.RunningBpmListener())
                        RunningRadioController.mSensorManager = MusicApplication.get()
                            .getSystemService(Context.SENSOR_SERVICE) as SensorManager
                        RunningRadioController.mStepSensorBpmManager?.start(RunningRadioController.mSensorManager)
                        RunningRecommendSongProtocol(0).startPlaying(3)
                    }
                    1 -> RunningRadioController.startRunningByType(20001)
                    2 -> RunningRadioController.startRunningByType(20002)
                    3 -> RunningRadioController.startRunningByType(20003)
                    4 -> RunningRadioController.startRunningByType(20004)
                    5 -> RunningRadioController.startRunningByType(20005)
                }
            } else {
                Toast.makeText(this, R.string.net_error_retry, Toast.LENGTH_SHORT).show()
            }
            // This runs in both branches, so a failed network check also closes the menu.
            finish()
        } else if (id == mSettingView.id) {
            val intent = Intent(this@MenuActivity, SettingActivity::class.java)
            startActivity(intent)
        } else if (id == mCollectFolderView.id) {
            val intent = Intent(this@MenuActivity, CollectFolderActivity::class.java)
            startActivity(intent)
        } else if (id == mBackBtn.id) {
            // Mirrors the Back handling in onKeyDown, bringing the list back without leaving the
            // activity.
            mRunningradioSelectLayout.visibility = View.GONE
            mMenuScrollView.visibility = View.VISIBLE
        }
    }
}
