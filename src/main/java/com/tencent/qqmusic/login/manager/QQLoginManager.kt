package com.tencent.qqmusic.login.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.tencent.qqmusic.login.business.ExtraLoginListener
import com.tencent.qqmusic.login.business.ImageListener
import com.tencent.qqmusic.login.business.LoginCallback
import com.tencent.qqmusic.login.business.LoginConfig
import com.tencent.qqmusic.login.business.RLog
import com.tencent.qqmusic.login.business.UserManagerListener
import com.tencent.qqmusic.login.common.sp.LoginPreference
import com.tencent.qqmusic.login.other.JsonUtil
import com.tencent.qqmusic.login.user.LocalUser
import com.tencent.qqmusic.login.user.LoginInfo
import com.tencent.qqmusiccommon.appconfig.Cgi
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The QQ side of [UserManager]: keeps the QQ number and its login state (0 none, 1 weak, 2 strong),
 * restores the last QQ user, and signs in by QR code (the code image goes to the image listener,
 * its state is polled until it is confirmed, refused or expired).
 */
class QQLoginManager private constructor(context: Context) {
    private val TAG = "QQLoginManager"
    private val mContext: Context = context
    private var mUser: LocalUser? = null
    private var mQQ = getNullOrEmpty(LoginPreference.getInstance(context).getLastLoginQq(), "0")
    private var mLoginStatus = 0
    private var mImageListener: ImageListener? = null
    private var m2DCodeHandler: Handler? = null
    private val timerHandler = Handler(Looper.getMainLooper())
    private var qrsig: String? = null
    private var qrDeadline = 0L
    private val listeners = CopyOnWriteArrayList<UserManagerListener>()
    private val loginCallbacks = CopyOnWriteArrayList<LoginCallback>()

    fun addListener(listener: UserManagerListener?) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener)
    }

    fun delListener(listener: UserManagerListener?) {
        if (listener != null) listeners.remove(listener)
    }

    fun addloginCallback(loginCallback: LoginCallback) {
        if (!loginCallbacks.contains(loginCallback)) loginCallbacks.add(loginCallback)
    }

    fun removeloginCallback(loginCallback: LoginCallback) {
        loginCallbacks.remove(loginCallback)
    }

    /** The current QQ number, "0" when there is none. */
    fun getNullQQ(): String = mQQ

    fun getMLoginStatus(): Int = mLoginStatus

    fun getCurrentUser(): LocalUser? = mUser

    /** The QQ number in the weak or strong state, else null. */
    fun getWeakQQ(): String? = if (mLoginStatus == 1 || mLoginStatus == 2) mQQ else null

    /** The QQ number only in the strong state, else null. */
    fun getStrongQQ(): String? = if (mLoginStatus == 2) mQQ else null

    /** Null, empty or non-numeric gives 0. */
    fun getQQNum(s: String?): Long = s?.toLongOrNull() ?: 0L

    fun setMImageListener(listener: ImageListener?) {
        mImageListener = listener
    }

    /** Restores the last QQ user saved by a login as weak (1), unless it was logged off. */
    fun autoLoginToWeak() {
        val pref = LoginPreference.getInstance(mContext)
        mQQ = getNullOrEmpty(pref.getLastLoginQq(), "0")
        if ("0" == mQQ) {
            mQQ = "0"
            mLoginStatus = 0
            return
        }
        mUser = try {
            JsonUtil.fromJsonString(LocalUser::class.java, pref.getUserInfo())
        } catch (e: Exception) {
            RLog.e(TAG, "e: $e")
            null
        }
        mLoginStatus = if (mUser == null) 0 else 1
    }

    /** Password sign-in is not available: it always fails. */
    fun login(info: LoginInfo) {
        RLog.i(TAG, "login by password is not available")
        loginFailed(-1, "password login not supported")
    }

    fun set2DCodeHandler(handler: Handler) {
        m2DCodeHandler = handler
    }

    fun clear2DCodeHandler() {
        m2DCodeHandler = null
    }

    /** The QR polling runs on the handler the screen set, else on the main thread. */
    private fun qrTimer(): Handler = m2DCodeHandler ?: timerHandler

    @Synchronized
    fun clear2DCodeTimerHandler() {
        timerHandler.removeCallbacks(pollRunnable)
        m2DCodeHandler?.removeCallbacks(pollRunnable)
        qrsig = null
    }

    /** Fetches a QR code image for the QQ app to scan, then polls its state. */
    fun loginWith2DCode() {
        clear2DCodeTimerHandler()
        Thread {
            try {
                val conn = URL(qrBase() + "ptqrshow?e=2&l=M&s=3&d=72&v=4&appid=" + LoginConfig.mAppid).openConnection() as HttpURLConnection
                val bytes = conn.inputStream.use { it.readBytes() }
                qrsig = conn.headerFields["Set-Cookie"]?.firstOrNull { it.startsWith("qrsig=") }
                    ?.substringAfter("qrsig=")?.substringBefore(';')
                if (qrsig == null) throw IllegalStateException("no qrsig")
                qrDeadline = System.currentTimeMillis() + QR_EXPIRE_MS
                mImageListener?.onShowCode(bytes, QR_EXPIRE_MS, QR_QUERY_MS)
                qrTimer().postDelayed(pollRunnable, QR_QUERY_MS)
            } catch (e: Exception) {
                RLog.e(TAG, "2DCode e: $e")
                mImageListener?.onError(-1, e.toString())
            }
        }.start()
    }

    private val pollRunnable: Runnable = Runnable {
        val sig = qrsig ?: return@Runnable
        if (System.currentTimeMillis() > qrDeadline) {
            qrsig = null
            mImageListener?.onError(65, "code expired")
            return@Runnable
        }
        Thread {
            try {
                val conn = URL(qrBase() + "ptqrlogin?from_ui=1&ptqrtoken=" + token(sig)).openConnection() as HttpURLConnection
                conn.setRequestProperty("Cookie", "qrsig=$sig")
                val body = conn.inputStream.use { String(it.readBytes()) }
                onPollResult(sig, body)
            } catch (e: Exception) {
                RLog.e(TAG, "poll e: $e")
                qrTimer().postDelayed(pollRunnable, QR_QUERY_MS)
            }
        }.start()
    }

    /** The answer is ptuiCB('code',...,'url',...): 0 confirmed (the url carries uin and authst), 66/67 waiting, 65 expired. */
    @Synchronized
    private fun onPollResult(sig: String, body: String) {
        if (sig != qrsig) return
        val fields = Regex("'([^']*)'").findAll(body).map { it.groupValues[1] }.toList()
        when (fields.firstOrNull()) {
            "0" -> {
                qrsig = null
                val url = fields.getOrNull(2) ?: ""
                val uin = Regex("[?&]uin=(\\d+)").find(url)?.groupValues?.get(1)
                if (uin == null) loginFailed(-1, "no uin") else loginOK(uin, Regex("[?&]authst=([^&]+)").find(url)?.groupValues?.get(1))
            }
            "66", "67" -> qrTimer().postDelayed(pollRunnable, QR_QUERY_MS)
            "65" -> {
                qrsig = null
                mImageListener?.onError(65, fields.getOrNull(4) ?: "code expired")
            }
            else -> {
                qrsig = null
                loginFailed(fields.firstOrNull()?.toIntOrNull() ?: -1, fields.getOrNull(4) ?: body)
            }
        }
    }

    /** [authst] is the sign-in's auth token, which LocalUser's user-info requests send. */
    private fun loginOK(uin: String, authst: String?) {
        val pref = LoginPreference.getInstance(mContext)
        mQQ = uin
        mUser = LocalUser(uin, 1)
        mUser?.setAuthToken(authst)
        mLoginStatus = 2
        pref.setLastLoginQq(uin)
        pref.setForceLogOff(false)
        saveUser()
        for (listener in listeners) listener.onloginOK(false, "qq")
        mUser?.setExtraLoginListener(object : ExtraLoginListener() {
            override fun onFailed(code: Int, msg: String, type: String) {
                for (callback in loginCallbacks) callback.loginFailed(code, msg, type)
            }

            override fun onSuccess(type: String) {
                saveUser()
                for (listener in listeners) listener.onRefreshUserinfo(110003, type)
                for (callback in loginCallbacks) callback.loginSuccess(type)
                LoginPreference.getInstance(mContext).setLastLoginVip(mUser?.isGreen ?: false)
            }
        })
        mUser?.getUserExtraInfo()
    }

    private fun saveUser() {
        try {
            LoginPreference.getInstance(mContext).setUserInfo(JsonUtil.toJsonString(mUser))
        } catch (e: Exception) {
            RLog.e(TAG, "E : $e")
        }
    }

    private fun loginFailed(code: Int, msg: String) {
        for (listener in listeners) listener.onloginFail(code, msg, "qq")
        for (callback in loginCallbacks) callback.loginFailed(code, msg, "qq")
    }

    fun logoff() {
        mUser?.loginCancel()
        clear2DCodeTimerHandler()
        mUser = null
        mLoginStatus = 0
        mQQ = "0"
        val pref = LoginPreference.getInstance(mContext)
        pref.setForceLogOff(true)
        pref.setLastLoginQq("0")
        pref.setLastLoginVip(false)
        pref.setUserInfo("")
        for (listener in listeners) listener.onLogout()
    }

    companion object : SingletonHolder<QQLoginManager, Context>(::QQLoginManager) {
        /** Where the QR code is fetched and polled: the host of the login CGI, or the watch.backend setting. */
        private fun qrBase(): String {
            val url = URL(Cgi.backendUrl(LoginConfig.getUnifiedUrl()) ?: LoginConfig.getUnifiedUrl())
            return url.protocol + "://" + url.authority + "/"
        }
        private const val QR_EXPIRE_MS = 120_000L
        private const val QR_QUERY_MS = 3_000L

        /** The ptqrtoken of a qrsig: the 33-times hash of its characters. */
        fun token(sig: String): Int {
            var hash = 0
            for (c in sig) hash += (hash shl 5) + c.code
            return hash and 0x7fffffff
        }
    }
}
