/*
 * Manages a WeChat-based login session for the music service, tracking a session state, the
 * current music id and a LocalUser, and mirroring them into LoginPreference and a JSON file.
 * loginFirst sends a key request whose reply, through musicKeyListener, stores the tokens, builds
 * mUser and calls loginSucToReturn, which starts the extra-info fetch on the user. When that fetch
 * succeeds, mExtraLoginListener sets status 2, saves the user and schedules refreshLoginInfo on
 * the main looper after 50 minutes. A refresh reply through musicIdListener goes through the same
 * success path again, so the session keeps renewing itself. Any failure reaches logoff, which
 * clears the stored credentials and notifies listeners.
 */
package com.tencent.qqmusic.login.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.util.FileUtils
import com.tencent.qqmusic.innovation.common.util.NetworkUtil
import com.tencent.qqmusic.innovation.network.Network
import com.tencent.qqmusic.innovation.network.callback.ResponseCallback
import com.tencent.qqmusic.innovation.network.model.CgiResult
import com.tencent.qqmusic.login.business.ExtraLoginListener
import com.tencent.qqmusic.login.business.LoginCallback
import com.tencent.qqmusic.login.business.LoginConfig
import com.tencent.qqmusic.login.business.RLog
import com.tencent.qqmusic.login.business.UserManagerListener
import com.tencent.qqmusic.login.common.sp.LoginPreference
import com.tencent.qqmusic.login.net.request.module.busnessmodule.wx.WXMusicIdRefreshRequest
import com.tencent.qqmusic.login.net.request.module.busnessmodule.wx.WXMusicKeyRequest
import com.tencent.qqmusic.login.net.response.wxmusicidresponse.WXGetMusicIdInfo
import com.tencent.qqmusic.login.net.response.wxmusickeyresponse.WXGetKeyInfo
import com.tencent.qqmusic.login.other.JsonUtil
import com.tencent.qqmusic.login.user.LocalUser
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The constructor is private and is reached through the companion object, which is given the
 * constructor reference.
 */
class WXLoginManager private  constructor(context: Context) {

    val TAG = "WXLoginManager"

    // 用户
    var mUser: LocalUser? = null

    // 用户登录的ID
    var mMusicid = "0"
    var mContext: Context
    /**
     * Session state: 0 means logged out, 1 means a stored id is known but not confirmed this run,
     * and 2 means the server has confirmed the login.
     */
    var mLoginStatus = 0

    /**
     * Blocks a second loginFirst while a key request is pending. loginFirst sets it before
     * sending; a failed send, a non-zero code or logoff clears it.
     */
    var isFirstLoginDisabled = false
    private val timerHandler = Handler(Looper.getMainLooper())
    /**
     * postDelayed takes milliseconds, so 3,000,000 ms is the 50-minute refresh period.
     */
    private val INTERVAL_REFRESH_TOKEN = 3000000
    /**
     * Copy-on-write, so a listener can add or remove itself from inside a callback without
     * breaking the loops that notify listeners.
     */
    private val listeners = CopyOnWriteArrayList<UserManagerListener>()
    fun delListener(listener: UserManagerListener?) {
        if (listener == null) return
        if (listeners.contains(listener)) listeners.remove(listener)
    }

    fun addListener(listener: UserManagerListener?) {
        if (listener == null) return
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    /**
     * Unlike addListener, this does not check for null, and duplicates are refused by contains.
     */
    fun addloginCallback(loginCallback: LoginCallback) {
        if (mLoginCallback.contains(loginCallback)) return
        mLoginCallback.add(loginCallback)
    }

    fun removeloginCallback(loginCallback: LoginCallback) {
        if (mLoginCallback.contains(loginCallback)) {
            mLoginCallback.remove(loginCallback)
        }
        mLoginCallback.remove(loginCallback)
    }

    /**
     * Assigned in init, and also iterated by mExtraLoginListener to report the result of the
     * extra-info fetch.
     */
    var mLoginCallback: MutableList<LoginCallback>

    fun getUser(): LocalUser? {
        return mUser
    }

    /**
     * @return 当前的musicid, 无效值为 0
     */
    val nullWX:String
        get() = mMusicid
    /**
     * @return 存储的WX号, 未登录时返回null
     */
    val weakWX:String?
        get() {
            // Reports the id in both state 1 and state 2, so a stored but unconfirmed login still
            // counts; state 0 gives null.
            var res: String?
            res = when (mLoginStatus) {
                0 -> null
                1 -> mMusicid
                2 -> mMusicid
                else -> null
            }
            return res
        }
    /**
     * 判断当前登录之后的状态
     * 如果SP设置的true.这时强制非登录态
     * 如果SP设置的false.这时需要再次进行配置
     */
    fun autoLoginToWeak() {
        // Runs at startup to restore a session from the last saved id before any network reply
        // arrives.
        val forceLogoffLocal = LoginPreference.getInstance(
            mContext
        ).isForceLogOff()
        mMusicid = LoginPreference.getInstance(mContext).getLastLoginQq() ?: "0"
        RLog.i(TAG, "mMusicid : " + mMusicid)
        // A forced logoff keeps the user logged out only while the saved id is "0". For example,
        // force-logoff true with saved id "123" still goes to state 1 and starts a refresh.
        if (forceLogoffLocal == true && "0" == mMusicid) {
            mLoginStatus = 0
        } else {
            if (!TextUtils.isEmpty(mMusicid) && "0" != mMusicid) {
                RLog.i(TAG, "autoLoginToWeak----------------->2")
                mLoginStatus = 1
                refreshLoginInfo()
            } else {
                RLog.i(TAG, "autoLoginToWeak----------------->3")
                mMusicid = "0"
                mLoginStatus = 0
            }
        }
    }

    /**
     * 登录微信态
     */
    fun loginFirst(code: String) {
        // Exchanges the WeChat authorization code for a music key. The result arrives later in
        // musicKeyListener, not from this call.
        RLog.i(TAG, "!isFirstLoginDisabled : " + !isFirstLoginDisabled)
        if (!isFirstLoginDisabled) {
            val request = WXMusicKeyRequest(code)
            // The guard is set before sending, so a second call made while the request is pending
            // is ignored.
            isFirstLoginDisabled = true
            try {
                Network.getInstance().sendRequest(request, musicKeyListener)
            } catch (e: Exception) {
                // Only a send that throws re-enables the guard here; error replies re-enable it
                // through loginFailed and logoff.
                isFirstLoginDisabled = false
            }
        }
    }

    private fun cancelRefreshToken() {
        timerHandler.removeCallbacks(refreshTokenRunnable)
    }

    /**
     * Cancelling first keeps at most one refresh pending, however many times a success or
     * no-network path reschedules.
     */
    private fun sendRefreshTokenDelayed() {
        cancelRefreshToken()
        timerHandler.postDelayed(refreshTokenRunnable, INTERVAL_REFRESH_TOKEN.toLong())
    }

    /**
     * Receives the result of mUser.getUserExtraInfo, which loginSucToReturn started. A failure
     * logs out before telling listeners and callbacks.
     */
    private val mExtraLoginListener = object : ExtraLoginListener() {
        override fun onFailed(code: Int, msg: String, type: String) {
            RLog.i(TAG, "onFailed")
            logoff()
            for (listener in listeners) {
                listener.onloginFail(code, msg, type)
            }
            for (loginCallback in mLoginCallback) {
                loginCallback.loginFailed(code, msg, type)
            }
        }

        override fun onSuccess(type: String) {
            RLog.i(TAG, "onSuccess")
            // This is where the 50-minute refresh timer is armed. Reaching state 2 only through
            // loginSucToReturn does not schedule a refresh.
            setLoginStatus(2)
            saveUserInfo()
            RLog.i(TAG, "size : " + listeners!!.size)
            for (listener in listeners!!) {
                listener.onRefreshUserinfo(110003, type)
            }
            for (loginCallback in mLoginCallback) {
                loginCallback.loginSuccess(type)
            }
            // Stores the user's isGreen flag as the last VIP state; logoff resets it to false.
            LoginPreference.getInstance(context).setLastLoginVip(mUser!!.isGreen)
        }
    }

    /**
     * 首次登录微信请求的回调
     */
    val musicKeyListener: ResponseCallback.Callback = object : ResponseCallback.Callback() {
        // Transport errors go through loginFailed and therefore end in logoff.
        override fun onError(errorCode: Int, errMsg: String) {
            loginFailed(errorCode, errMsg)
        }

        // A reply without data is treated as a failure with code -1.
        override fun onSuccess(jsonObject: CgiResult) {
            val data = jsonObject.getData() ?: run {
                loginFailed(-1, "empty response")
                return
            }
            val rsp = data as WXGetKeyInfo
            RLog.i(TAG, "code : " + rsp.code)
            // A non-zero code or a non-zero subcode both count as failure, each reported with its
            // own number and an empty message.
            if (rsp.code != 0) {
                isFirstLoginDisabled = false
                loginFailed(rsp.code, "")
            } else {
                if (rsp.subcode == 0) {
                    isFirstLoginDisabled = true
                    // The open id and refresh token saved here are what the non-DB path of
                    // refreshLoginInfo later reads to renew the session.
                    LoginPreference.getInstance(mContext).setWxopenid(rsp.wxopenid)
                    LoginPreference.getInstance(mContext)
                        .setWxrefreshToken(rsp.wxrefresh_token)
                    LoginPreference.getInstance(mContext).setWxunionid(rsp.wxunionid)
                    // 本地存储一遍有效信息
                    LoginPreference.getInstance(mContext).setMusicid(rsp.musicid)
                    LoginPreference.getInstance(mContext).setMusickey(rsp.music_key)
                    if (mUser == null) {
                        RLog.i(TAG, "---->1")
                        mUser = LocalUser(mMusicid, 2)
                    }
                    mMusicid = rsp.musicid
                    mUser?.setWxMusicId(mMusicid)
                    mUser?.setAuthToken(rsp.music_key)
                    LoginPreference.getInstance(mContext).setAuthst(rsp.music_key)
                    mUser?.setWXOpenId(rsp.wxopenid)
                    mUser?.setWXRefreshToken(rsp.wxrefresh_token)
                    // fireOnLoginOK must run after mMusicid is set, because it saves that id as
                    // the last login id read by autoLoginToWeak.
                    fireOnLoginOK()
                    loginSucToReturn()
                } else {
                    loginFailed(rsp.subcode, "")
                }
            }
        }
    }

    /**
     * 登录成功，通知各监听者
     */
    fun fireOnLoginOK(): Boolean {
        // Listeners receive the force-logoff flag as it was before loginSucToReturn clears it, so
        // they can tell whether the user had explicitly logged out. Always returns true.
        val forceLogoffLocal = LoginPreference.getInstance(
            mContext
        ).isForceLogOff()
        val qqNumber = mMusicid
        LoginPreference.getInstance(mContext).setLastLoginQq(qqNumber)
        for (listener in listeners!!) {
            listener.onloginOK(forceLogoffLocal, "wx")
        }
        return true
    }

    /**
     * Listeners are told first, then logoff clears state and sends them onLogout as well.
     */
    private fun loginFailed(errCode: Int, errorMsg: String) {
        RLog.i(TAG, "login failed code : $errCode msg : $errorMsg")
        for (listener in listeners) {
            listener.onloginFail(errCode, errorMsg, "wx")
        }
        logoff()
    }

    /**
     * Only a change to state 2 arms the refresh timer; other states leave any pending refresh in
     * place.
     */
    private fun setLoginStatus(status: Int) {
        mLoginStatus = status
        if (mLoginStatus == 2) {
            sendRefreshTokenDelayed()
        }
    }

    /**
     * @return 强登录状态下的WX号, 其余状态返回null
     */
    val strongWX: String?
        get() {
            // State 1 falls through to null, so only a server-confirmed login yields an id here.
            var res: String? = null
            when (mLoginStatus) {
                0 -> res = null
                1 -> {
                }
                2 -> res = mMusicid
                else -> res = null
            }
            return res
        }

    /**
     * Parses a decimal id: "123" gives 123, a signed value such as "-5" gives -5, and null, "" or
     * any non-numeric text gives 0.
     */
    fun getWXNum(s: String?): Long {
        if (s == null) {
            return 0
        }
        if (s.length == 0) {
            return 0
        }
        var uin: Long = 0
        uin = try {
            java.lang.Long.valueOf(s)
        } catch (e: Exception) {
            RLog.e(TAG, " E : $e")
            return 0
        }
        return uin
    }

    /**
     * 微信标识自动登录请求的回调
     */

    val musicIdListener: ResponseCallback.Callback = object : ResponseCallback.Callback() {
        override fun onError(errorCode: Int, errMsg: String) {
            loginFailed(errorCode, errMsg)
        }

        override fun onSuccess(jsonObject: CgiResult) {
            // A reply with no data is ignored here, with no failure report and no state change.
            val data = jsonObject.getData() ?: return
            val rsp = data as WXGetMusicIdInfo
            RLog.i(TAG, "CODE : " + rsp.code)
            if (rsp.code != 0) {
                loginFailed(rsp.code, "")
            } else {
                if (rsp.subcode == 0) {
                    // The refresh reply brings the current id and key; the open id and refresh
                    // token are taken from preferences, because this reply does not carry them.
                    mMusicid = rsp.musicid
                    LoginPreference.getInstance(mContext).setMusicid(rsp.musicid)
                    LoginPreference.getInstance(mContext).setMusickey(rsp.music_key)
                    if (mUser == null) {
                        mUser = LocalUser(mMusicid, 2)
                    }
                    // sp保存
                    saveUserInfo()
                    // These setters run after saveUserInfo, so the file and preference copies keep
                    // the user as it was before this reply.
                    mUser?.setWxMusicId(mMusicid)
                    mUser?.setAuthToken(rsp.music_key)
                    LoginPreference.getInstance(mContext).setAuthst(rsp.music_key)
                    mUser?.setWXOpenId(LoginPreference.getInstance(mContext).getWxopenid())
                    mUser?.setWXRefreshToken(
                        LoginPreference.getInstance(
                            mContext
                        ).getWxrefreshToken()
                    )
                    fireOnLoginOK()
                    loginSucToReturn()
                }
            }
        }
    }

    /**
     * 登录成功返回
     */
    private fun loginSucToReturn() {
        // Clearing force-logoff lets autoLoginToWeak restore this session on the next start.
        LoginPreference.getInstance(mContext).setForceLogOff(false)
        if (mUser != null) {
            // When mUser is still null, nothing changes here: the status is not raised and no
            // extra-info fetch starts.
            mLoginStatus = 2
            mUser?.setExtraLoginListener(mExtraLoginListener)
            RLog.i(TAG, "loginSucToReturn")
            mUser?.getUserExtraInfo()
        }
    }

    /**
     * Reached from every failure path as well as direct calls. It cancels the user's pending
     * login, resets state to 0 with id "0", and clears the stored credentials.
     */
    fun logoff() {
        RLog.i(TAG, "logoff")
        mUser?.loginCancel()
        isFirstLoginDisabled = false
        mLoginStatus = 0
        mMusicid = "0"
        /**
         * 个人资料相关清理
         */
        LoginPreference.getInstance(mContext).setForceLogOff(true)
        // Together with force-logoff true, a saved id of "0" makes autoLoginToWeak leave the user
        // logged out.
        LoginPreference.getInstance(mContext).setLastLoginQq("0")
        LoginPreference.getInstance(
            mContext
        ).setLastLoginVip(false)
        // Stops the pending 50-minute refresh, so a logged-out session does not try to renew
        // itself.
        cancelRefreshToken()
        LoginPreference.getInstance(mContext).setMusicid("")
        LoginPreference.getInstance(mContext).setMusickey("")
        LoginPreference.getInstance(mContext).setWxopenid("")
        LoginPreference.getInstance(mContext).setWxrefreshToken("")
        fireOnLogout()
    }

    private fun fireOnLogout() {
        for (listener in listeners) {
            listener.onLogout()
        }
    }

    /**
     * 50分钟刷新一次token
     */
    private val refreshTokenRunnable = Runnable {
        // Runs on the main looper's thread, since timerHandler was built on
        // Looper.getMainLooper().
        refreshLoginInfo()
    }

    /**
     * Renews the session with stored credentials. With DB support on, it rebuilds mUser from JSON;
     * otherwise it uses four preference strings. The reply is handled by musicIdListener.
     */
    fun refreshLoginInfo() {
        var content: String? = null
        RLog.i(TAG, "LoginConfig.isSupportDB : " + LoginConfig.isSupportDB)
        // In this mode the JSON file written by saveUserInfo comes first, and the preference copy
        // is used only when the file is empty.
        if (LoginConfig.isSupportDB) {
            val path = mContext.filesDir.path + File.separator + "loginCompat"
            RLog.i(TAG, "path $path")
            content = FileUtils.readFile(path)
            // With no saved user in either store, the state drops to 0 without calling logoff, so
            // stored ids stay as they are.
            if (TextUtils.isEmpty(content)) {
                RLog.i(TAG, "content FILE NULL")
                content = LoginPreference.getInstance(mContext).getUserInfo()
                if (TextUtils.isEmpty(content)) {
                    RLog.i(TAG, "content SP NULL")
                    mLoginStatus = 0
                    return
                }
            }
            try {
                mUser = JsonUtil.fromJsonString(LocalUser::class.java, content)
            } catch (e: Exception) {
                RLog.e(TAG, "e:  $e")
                RLog.e(TAG, "content length:  ${content?.length}")
                mUser = null
            }

            // A parse failure is handled like a missing user: the state goes to 0 and no request
            // is sent.
            if (mUser == null) {
                RLog.e(TAG, "[autoLogin] error has sp but db null:" + mMusicid)
                mLoginStatus = 0
                return
            }
            // Both the device network check and the stored disconnect flag must allow the request;
            // otherwise the session stays weak and a retry is scheduled.
            if (NetworkUtil.isNetworkAvailable() && !LoginPreference.getInstance(mContext).isNetDisConnect()) {
                val reqMusicid = WXMusicIdRefreshRequest(
                    mUser?.getAuthToken(),
                    mUser?.getWxMusicId(),
                    mUser?.getWXOpenId(),
                    mUser?.getWXRefreshToken()
                )
                try {
                    RLog.i(
                        TAG,
                        "mUser?.getWxMusicId() : " + mUser?.getWxMusicId()
                    )
                    Network.getInstance().sendRequest(reqMusicid, musicIdListener)
                } catch (e: Exception) {
                    RLog.e(TAG, " E : $e")
                }
            } else {
                RLog.e(TAG, "[refreshLoginInfo] no network.")
                // Offline, the session stays weak in state 1 and tries again after the same
                // 50-minute delay.
                mLoginStatus = 1
                sendRefreshTokenDelayed()
            }
        } else {
            // If any of the four values is empty, the method only logs, leaving the state and
            // timer as they were.
            if (TextUtils.isEmpty(LoginPreference.getInstance(mContext).getMusickey())
                || TextUtils.isEmpty(LoginPreference.getInstance(mContext).getMusicid())
                || TextUtils.isEmpty(LoginPreference.getInstance(mContext).getWxopenid())
                || TextUtils.isEmpty(LoginPreference.getInstance(mContext).getWxrefreshToken())
            ) {
                RLog.i(TAG, "refreshLoginInfo info's property is null ")
            } else {
                if (NetworkUtil.isNetworkAvailable()) {
                    val reqMusicid = WXMusicIdRefreshRequest(
                        LoginPreference.getInstance(mContext).getMusickey(),
                        LoginPreference.getInstance(mContext).getMusicid(),
                        LoginPreference.getInstance(
                            mContext
                        ).getWxopenid(),
                        LoginPreference.getInstance(
                            mContext
                        ).getWxrefreshToken()
                    )
                    try {
                        Network.getInstance().sendRequest(reqMusicid, musicIdListener)
                    } catch (e: Exception) {
                        RLog.e(TAG, " E : $e")
                    }
                } else {
                    RLog.e(TAG, "[refreshLoginInfo] no network.")
                    mLoginStatus = 1
                    sendRefreshTokenDelayed()
                }
            }
        }
    }

    /**
     * Writes the same JSON to the file and to preferences, so refreshLoginInfo can fall back from
     * one to the other. Any exception is logged and not passed on.
     */
    fun saveUserInfo() {
        try {
            val path = mContext.filesDir.path + File.separator + "loginCompat"
            val content = JsonUtil.toJsonString(mUser)
            val isSaveSuccess =
                FileUtils.writeFile(path, JsonUtil.toJsonString(mUser))
            RLog.i(TAG, "isSaved $isSaveSuccess ${content.length}")
            // The preference copy is saved even when writeFile reports failure, since
            // isSaveSuccess is only logged.
            LoginPreference.getInstance(mContext).setUserInfo(content)
        } catch (e: Exception) {
            RLog.e(TAG, "E : $e")
        }
    }

    /**
     * mMusicid starts from the last saved id, with "0" passed as the default for a missing value.
     * The state stays 0 until autoLoginToWeak or a login reply changes it.
     */
    init {

        mContext = context;
        mLoginCallback = CopyOnWriteArrayList<LoginCallback>();
        mMusicid = getNullOrEmpty(
            LoginPreference.getInstance(
                mContext
            ).getLastLoginQq(), "0"
        )
    }

    /**
     * The companion passes the Context to the private constructor through the constructor
     * reference.
     */
    companion object : SingletonHolder<WXLoginManager,Context>(::WXLoginManager)
}
