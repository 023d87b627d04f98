/*
 * Runs the QR-code login screen: onStart registers this activity as a user listener, starts a
 * 2D-code login when the network is up and installs a QrCodeListener that decodes the pushed image
 * bytes and shows them on the main thread. User-info refresh callbacks are counted, and the second
 * one requests an open id and token, stores them, binds the skill account, posts
 * LoginSuccessEvent, caches the avatar and moves to UserInfoActivity. onDestroy undoes the
 * listener registrations and stops the code timer.
 */
package com.tencent.qqmusicwatch.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.Toast
import com.tencent.qqmusic.innovation.common.filelog.Logger
import com.tencent.qqmusic.login.business.ImageListener
import com.tencent.qqmusic.login.business.UserManagerListener
import com.tencent.qqmusic.login.manager.UserManager
import com.tencent.qqmusic.qzdownloader.utils.NetworkUtils
import com.tencent.qqmusiccommon.ConfigPreferences
import com.tencent.qqmusicwatch.BaseActivity
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.common.AppLogger
import com.tencent.qqmusicwatch.login.MusicSkillManager
import com.tencent.qqmusicwatch.data.message.OpenIDAuthManager
import com.tencent.qqmusicwatch.event.EventBusUtil
import com.tencent.qqmusicwatch.event.LoginSuccessEvent
import com.tencent.qqmusicwatch.network.request.params.CommonParamPacker
import com.tencent.qqmusicwatch.theme.AppTheme
import com.tencent.qqmusicwatch.utils.ImageLoader
import com.tencent.qqmusicwatch.utils.ThreadUtils

/**
 * 登陆页面Activity
 * @see [BaseActivity]
 */
class LoginActivity : BaseActivity(), UserManagerListener {

    /**
     * Bound in createView from the inflated layout; QrCodeListener writes to it through its
     * activity reference.
     */
    private lateinit var mQqQrCode: ImageView
    /**
     * Counts onRefreshUserinfo calls and is never reset, so only the second call acts; later calls
     * only log.
     */
    private var mCount = 0
    private lateinit var mWXQrCode: WebView

    final override fun createView(): View? {
        val layoutId = AppTheme.getLayoutRes()
        // Inflated with no parent and not attached, so the returned view is the layout's own root.
        val view = LayoutInflater.from(this).inflate(layoutId, null, false)
        mQqQrCode = view.findViewById(R.id.qq_qr_code)
        return view
    }

    override fun initView() {
        hideTitle()
        super.initView()
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The QQ listener is added once per creation, unlike addListener, which onStart repeats.
        UserManager.getInstance(MusicApplication.get()).addQQListener()
        // Keeps the screen awake while the user scans the code.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) //android:keepScreenOn="true"
    }

    final override fun onDestroy() {
        super.onDestroy()
        // Nulling the image listener drops the QrCodeListener's hold on this activity, removing
        // this listener stops further callbacks, and clearing the timer stops code refreshes.
        UserManager.getInstance(MusicApplication.get()).run {
            setImageListener(null)
            delListener(this@LoginActivity)
            clear2DCodeTimerHandler()
        }
    }

    final override fun onLoginCancel() {
        Logger.info(TAG, "onLoginCancel")
    }

    final override fun onLogout() {
        Logger.info(TAG, "onLogout")
    }

    /**
     * Trace: first call sets mCount to 1 and only logs; second sets 2 and runs the login
     * completion; a third sets 3 and is skipped.
     */
    final override fun onRefreshUserinfo(ret: Int, msg: String) {
        Logger.info(TAG, "onRefreshUserInfo")
        mCount++
        if (mCount == 2) {
            UserManager.getInstance(MusicApplication.get()).getUser()?.let { user ->
                Logger.info(TAG, "ImgUrl======${user.imageUrl}")
                Logger.info(TAG, "Nickname======${user.nickname}")
                // Pushes the current user into the shared request parameters before the open id
                // request is made.
                CommonParamPacker.getInstance().updateUser(
                    UserManager.getInstance(MusicApplication.get()).getUser()
                )

                OpenIDAuthManager.requestOpenId(object : (String) -> Unit {
                    override fun invoke(openIdInfo: String) {
                        // The callback's string holds the open id first and the token second; ""
                        // means the request failed, and nothing is stored.
                        val result = openIdInfo.split(" ")
                        // For example, "abc tok" splits into two parts and proceeds, while ""
                        // splits into one empty part and stops here.
                        if (result.size < 2) {
                            Logger.info(TAG, "requestOpenId failed")
                            return
                        }
                        val openId = result[0]
                        val openToken = result[1]
                        Logger.info(TAG, "openId=$openId")
                        // Saved before binding and posting the event, so anything reacting to
                        // LoginSuccessEvent can read them from preferences.
                        ConfigPreferences.getInstance().apply {
                            setOpenId(openId)  //保存同步数据
                            setOpenToken(openToken)
                        }
                        MusicSkillManager.bindSkillAccount(openId, openToken)
                        EventBusUtil.post(LoginSuccessEvent())
                        val avatarUrl = user.imageUrl
                        ImageLoader.addBitmapToDiskCache(avatarUrl)
                        // Finishing removes the login screen from the back stack once the user
                        // screen is started.
                        startActivity(Intent(this@LoginActivity, UserInfoActivity::class.java))
                        finish()
                    }
                })
            } ?: run {
                Logger.info(TAG, "user is null")
            }
        }
    }

    final override fun onStart() {
        super.onStart()
        // Registered on every start; removal happens only in onDestroy.
        UserManager.getInstance(MusicApplication.get()).addListener(this)
        if (NetworkUtils.isConnected(this)) {
            Logger.info(TAG, "网络连接正常")
            // The loading view stays visible until QrCodeListener hides it on a code or an error.
            loadingDialog.visibility = View.VISIBLE
            UserManager.getInstance(MusicApplication.get()).loginWith2DCode()
            // The image listener is installed right after the login request, and the code image
            // arrives through it.
            UserManager.getInstance(MusicApplication.get()).setImageListener(QrCodeListener(this))
        } else {
            Logger.info(TAG, "网络异常处理")
            Toast.makeText(
                this,
                resources.getString(R.string.net_error_retry),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Like the other UserManagerListener callbacks below, this only logs; login completion is
     * driven by onRefreshUserinfo.
     */
    final override fun onUpdate(id: Int, state: Int) {
        Logger.info(TAG, "onUpdate")
    }

    final override fun onloginFail(ret: Int, msg: String, from: String) {
        Logger.info(TAG, "onLoginFail")
    }

    final override fun onloginOK(isFirstLogin: Boolean?, from: String) {
        Logger.info(TAG, "onLoginOK")
    }


    /**
     * Its callbacks touch views only inside runOnMainThread, so view changes happen on the main
     * thread whichever thread delivers them.
     */
    class QrCodeListener(private val activity: LoginActivity) : ImageListener {

        override fun onError(errorCode: Int, msg: String) {
            AppLogger.debug(TAG, "onError()->errorCode: $errorCode msg: $msg")
            ThreadUtils.runOnMainThread {
                activity.loadingDialog.visibility = View.GONE
                Toast.makeText(
                    activity,
                    activity.resources.getString(R.string.user_login_code_error),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        }

        override fun onShowCode(picBuf: ByteArray?, expireTime: Long, queryTime: Long) {
            if (null != picBuf) {
                // Decoding happens on the calling thread; BitmapFactory returns null for bytes it
                // cannot decode, which leaves the image view empty.
                val bitmap = BitmapFactory.decodeByteArray(picBuf, 0, picBuf.size)
                ThreadUtils.runOnMainThread {
                    activity.loadingDialog.visibility = View.GONE
                    activity.mQqQrCode.visibility = View.VISIBLE
                    activity.mQqQrCode.setImageBitmap(bitmap)
                }
            } else {
                // A null buffer keeps the loading view visible and only shows a toast.
                Logger.info(TAG, "二维码为空")
                ThreadUtils.runOnMainThread {
                    Toast.makeText(
                        activity,
                        activity.resources.getString(R.string.user_login_code_null),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        }

    }

    /**
     * Works on a mutable ARGB_8888 copy, so the source bitmap is left unchanged.
     */
    private fun changeBitmapColor(oldBitmap: Bitmap, newColor: Int): Bitmap {   //改变bitmap 颜色
        val mBitmap = oldBitmap.copy(Bitmap.Config.ARGB_8888, true)
        //先获取原图像的长宽
        val w = mBitmap.width
        val h = mBitmap.height
        for (i in 0 until h) {
            for (j in 0 until w) { //获取像素点
                var pixel = mBitmap.getPixel(j, i) //修改色值(黑色区域修改)
                // As an Int, opaque white is 0xFFFFFFFF, which equals -1; other whites with lower
                // alpha take newColor.
                if (pixel != -1) {//非白色区域改为新颜色，白色区域改为黑色
                    mBitmap.setPixel(j, i, newColor)
                } else {
                    // Keeps the pixel's alpha, which is 255 for -1, so white becomes opaque black.
                    pixel = Color.argb(
                        Color.alpha(pixel),
                        Color.red(Color.BLACK),
                        Color.green(
                            Color.BLACK
                        ),
                        Color.blue(Color.BLACK)
                    )
                    mBitmap.setPixel(j, i, pixel)
                }
            }
        }
        return mBitmap
    }

    companion object {
        /**
         * Shared with the nested QrCodeListener for its log lines.
         */
        const val TAG = "LoginActivity"
        const val URL_PRE_FIX = "urlqqmusic"
        const val WX_QR_CODE_URL = "https://login.example/tv/login.html"
    }
}
