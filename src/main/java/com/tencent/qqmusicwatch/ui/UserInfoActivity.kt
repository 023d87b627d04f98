/*
 * Shows the signed-in user's avatar and nickname and handles logging out. initView takes the
 * profile from the live user first. If there is none, it uses the cached profile JSON, and if that
 * is unusable it starts an automatic login. It relies on the views bound in createView. Pressing
 * logout swaps the info panel for a confirm panel. Confirming signs the user off, clears the
 * cached profile, unbinds the skill account, removes the cached avatar, opens the login screen,
 * posts a LogoutEvent and closes this screen.
 */
package com.tencent.qqmusicwatch.ui

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.qqmusic.innovation.common.filelog.Logger as LogUtil
import com.tencent.qqmusic.login.common.sp.LoginPreference
import com.tencent.qqmusic.login.manager.UserManager
import com.tencent.qqmusiccommon.ConfigPreferences
import com.tencent.qqmusicwatch.BaseActivity
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.common.log.Logger
import com.tencent.qqmusicwatch.common.widget.CircleImageView
import com.tencent.qqmusicwatch.event.EventBusUtil
import com.tencent.qqmusicwatch.event.LogoutEvent
import com.tencent.qqmusicwatch.login.MusicSkillManager
import com.tencent.qqmusicwatch.theme.AppTheme
import com.tencent.qqmusicwatch.utils.ImageLoader
import java.io.File
import java.io.IOException
import org.json.JSONObject

class UserInfoActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set in initView only in the live-user branch and the fallback branch; the cached-profile
     * branch leaves both unset.
     */
    private lateinit var mPortraitStr: String
    private lateinit var mNicknameStr: String
    private lateinit var mPortrait: CircleImageView
    private lateinit var mNickname: TextView
    private lateinit var mLogout: Button
    private lateinit var mConfirm: Button
    private lateinit var mCancel: Button
    /**
     * The info panel and the logout-confirm panel; the click handlers show only one of them at a
     * time.
     */
    private lateinit var mRlUserInfo: RelativeLayout
    private lateinit var mRlUserLogout: RelativeLayout

    override fun createView(): View? {
        // The root is null, so the inflated view is not attached here and is returned for the
        // caller to use.
        val contentView = LayoutInflater.from(this).inflate(AppTheme.getLayoutResId(), null, false)
        mRlUserInfo = contentView.findViewById(R.id.rl_user_info)
        mRlUserLogout = contentView.findViewById(R.id.rl_user_logout)
        mNickname = contentView.findViewById(R.id.tv_nickname)
        mPortrait = contentView.findViewById(R.id.img_portrait)
        mLogout = contentView.findViewById(R.id.btn_logout)
        mCancel = contentView.findViewById(R.id.btn_cancel)
        mConfirm = contentView.findViewById(R.id.btn_confirm)
        return contentView
    }

    override fun initView() {
        super.initView()
        LogUtil.info(TAG, "UserInfoActivity initView")
        hideTitle()

        // Three profile sources, tried in order: the live user, then the cached profile string
        // gated by the force-logoff flag, then an automatic login.
        val user = UserManager.getInstance(MusicApplication.get()).getUser()

        val userInfo = LoginPreference.getInstance(this@UserInfoActivity).getUserInfo()
        val isForceLogoff = LoginPreference.getInstance(MusicApplication.get()).isForceLogOff()

        if (user != null) {
            mPortraitStr = user.imageUrl
            mNicknameStr = user.nickname
            LogUtil.info(TAG, "ImgUrl-----$mPortraitStr")
            LogUtil.info(TAG, "Nickname----$mNicknameStr")
            // Empty values are skipped, so the layout's default image and text stay visible.
            if (!TextUtils.isEmpty(mPortraitStr)) {
                ImageLoader.loadImage(mPortraitStr, mPortrait)
            }
            if (!TextUtils.isEmpty(mNicknameStr)) {
                mNickname.text = mNicknameStr
            }
        } else if (isForceLogoff != null && !isForceLogoff && userInfo != null && !TextUtils.isEmpty(userInfo)) {
            Logger.debug(TAG, "登陆态保存在本地缓存中")
            val jsonObj = JSONObject(userInfo)
            val nickname = jsonObj.getString("nickname")
            val imgeUrl = jsonObj.getString("mImageUrl")
            mNickname.text = nickname
            ImageLoader.loadImage(imgeUrl, mPortrait)
        } else {
            LogUtil.info(TAG, "User is null, try to login again.")
            // The views are left unchanged here; only the two strings are reset to empty.
            UserManager.getInstance(MusicApplication.get()).autoLoginToWeak()
            mPortraitStr = ""
            mNicknameStr = ""
        }
        // The confirm and cancel buttons get their listeners only after logout is first pressed,
        // so they do nothing before then.
        mLogout.setOnClickListener {
            // INVISIBLE keeps the info panel's space in the layout, whereas cancel hides the
            // confirm panel with GONE.
            mRlUserInfo.visibility = View.INVISIBLE
            mRlUserLogout.visibility = View.VISIBLE

            mCancel.setOnClickListener(this)
            mConfirm.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_cancel -> {
                mRlUserInfo.visibility = View.VISIBLE
                mRlUserLogout.visibility = View.GONE
            }
            R.id.btn_confirm -> {
                // Clearing the stored profile stops the next initView from falling back to the old
                // cached nickname and avatar.
                UserManager.getInstance(MusicApplication.get()).logoff()
                LoginPreference.getInstance(MusicApplication.get()).setUserInfo("")

                // The open id and token are read from ConfigPreferences and passed to
                // unbindSkillAccount.
                val openId = ConfigPreferences.getInstance().openId
                val accessToken = ConfigPreferences.getInstance().openToken
                LogUtil.info(TAG, "openId=" + openId)
                MusicSkillManager.unbindSkillAccount(openId, accessToken)
                // The cached avatar file is deleted only if it exists.
                val newPath = ImageLoader.getDiskCachePath("avatar.jpg")
                try {
                    val file = File(newPath)
                    if (file.exists()) {
                        file.delete()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // The login screen is started before the event is posted and this activity
                // finishes.
                startActivity(Intent(this@UserInfoActivity, LoginActivity::class.java))
                EventBusUtil.post(LogoutEvent())
                finish()
            }
        }
    }

    companion object {
        const val TAG = "UserInfoActivity"
    }
}
