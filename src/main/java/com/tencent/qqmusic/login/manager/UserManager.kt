/*
 * Keeps one app-wide login front end that chooses between the QQ and WeChat login backends by
 * mCurrentLoginType (1 QQ, 2 WeChat, 0 none) and mirrors that value in LoginPreference. Two inner
 * listener objects receive backend events, update and persist the type, then pass each event to
 * every listener registered through addListener. On construction the stored type is read and only
 * the matching backend listener is attached; the other is attached only through addQQListener or
 * addWXListener. Query methods dispatch on the in-memory type without rereading storage, except
 * autoLoginToWeak, while login, QR-code and image methods always go to the QQ backend.
 */
package com.tencent.qqmusic.login.manager

import android.content.Context
import android.os.Handler
import com.tencent.qqmusic.login.business.ImageListener
import com.tencent.qqmusic.login.business.LoginCallback
import com.tencent.qqmusic.login.business.RLog
import com.tencent.qqmusic.login.business.UserManagerListener
import com.tencent.qqmusic.login.common.sp.LoginPreference
import com.tencent.qqmusic.login.user.LocalUser
import com.tencent.qqmusic.login.user.LoginInfo
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The constructor is private; instances come from the companion, which hands the constructor
 * reference ::UserManager to SingletonHolder.
 */
class UserManager private constructor(context: Context) {
    /**
     * Public methods read the backends through mContext, while init and both listener objects use
     * the constructor parameter context captured at creation.
     */
    var mContext = context
    val TAG = "UserManager"
    /**
     * Copy-on-write iteration lets a listener add or remove listeners from inside a callback
     * without a ConcurrentModificationException; the running loop keeps the snapshot taken when it
     * started.
     */
    private val listeners = CopyOnWriteArrayList<UserManagerListener>()

    // 1 = QQ, 2 = WeChat, 0 = not logged in
    var mCurrentLoginType: Int

    companion object:SingletonHolder<UserManager, Context>(::UserManager)

    /**
     * QQ events: success sets and persists type 1, failure and logout set and persist 0, while
     * cancel and profile refresh are forwarded without touching the type.
     */
    val qqLoginManagerListener: UserManagerListener = object : UserManagerListener {
        override fun onloginOK(isSwitchAble: Boolean?, from: String) {
            RLog.i(TAG, "qq onloginOK")
            mCurrentLoginType = 1
            // Persisting the type lets the next construction or autoLoginToWeak restore the QQ
            // path.
            LoginPreference.getInstance(context).setLoginType(1)
            for (listener in listeners) {
                listener.onloginOK(isSwitchAble, from)
            }
        }

        /**
         * Progress updates are dropped here and never reach registered listeners.
         */
        override fun onUpdate(code: Int, arg1: Int) {}

        override fun onloginFail(code: Int, msg: String, from: String) {
            RLog.i(TAG, "qq onloginFail")
            // The type is cleared whatever its previous value, so a failure reported by this
            // backend also ends a stored WeChat session type.
            mCurrentLoginType = 0
            LoginPreference.getInstance(context).setLoginType(0)
            for (listener in listeners) {
                listener.onloginFail(code, msg, from)
            }
        }

        override fun onLogout() {
            RLog.i(TAG, "qq onLogout")
            mCurrentLoginType = 0
            LoginPreference.getInstance(context).setLoginType(0)
            for (listener in listeners) {
                listener.onLogout()
            }
        }

        override fun onLoginCancel() {
            RLog.i(TAG, "qq onLoginCancel")
            for (listener in listeners) {
                listener.onLoginCancel()
            }
        }

        override fun onRefreshUserinfo(code: Int, msg: String) {
            RLog.i(TAG, "qq onRefreshUserinfo")
            for (listener in listeners) {
                listener.onRefreshUserinfo(code, msg)
            }
        }
    }

    /**
     * Mirror of the QQ listener, using type 2 for a successful WeChat login.
     */
    val wxLoginManagerListener: UserManagerListener = object : UserManagerListener {
        override fun onloginOK(isSwitchAble: Boolean?, from: String) {
            RLog.i(TAG, "wx onloginOK")
            mCurrentLoginType = 2
            LoginPreference.getInstance(context).setLoginType(2)
            for (listener in listeners) {
                listener.onloginOK(isSwitchAble, from)
            }
        }

        override fun onUpdate(code: Int, arg1: Int) {}

        override fun onloginFail(code: Int, msg: String, from: String) {
            RLog.i(TAG, "wx onloginFail")
            mCurrentLoginType = 0
            LoginPreference.getInstance(context).setLoginType(0)
            for (listener in listeners) {
                listener.onloginFail(code, msg, from)
            }
        }

        override fun onLogout() {
            RLog.i(TAG, "wx onLogout")
            mCurrentLoginType = 0
            LoginPreference.getInstance(context).setLoginType(0)
            for (listener in listeners) {
                listener.onLogout()
            }
        }

        override fun onLoginCancel() {
            RLog.i(TAG, "wx onLoginCancel")
            for (listener in listeners) {
                listener.onLoginCancel()
            }
        }

        override fun onRefreshUserinfo(code: Int, msg: String) {
            RLog.i(TAG, "wx onRefreshUserinfo")
            for (listener in listeners) {
                listener.onRefreshUserinfo(code, msg)
            }
        }


    }

    /**
     * The listener properties above are initialized before this block runs, since Kotlin runs
     * property initializers and init blocks in declaration order. A null stored type becomes 0;
     * for example a stored 2 attaches only the WeChat listener, and 0 or any unknown value
     * attaches neither.
     */
    init {
        mCurrentLoginType = LoginPreference.getInstance(context).getLoginType() ?: 0
        RLog.i(TAG, "init mCurrentLoginType : $mCurrentLoginType")
        when (mCurrentLoginType) {
            1 -> {
                QQLoginManager.getInstance(context).addListener(qqLoginManagerListener)
            }
            2 -> {
                WXLoginManager.getInstance(context).addListener(wxLoginManagerListener)
            }
        }
    }

    fun getCurrentLoginType(): Int {
        return mCurrentLoginType
    }

    /**
     * Null and already-present listeners are skipped, so a repeated add does not cause duplicate
     * callbacks.
     */
    fun addListener(listener: UserManagerListener?) {
        if (listener == null) {
            return
        }
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    /**
     * Lets callers broadcast a cancel to registered listeners without any backend event and
     * without changing the login type.
     */
    fun notifyLoginCancel() {
        for (listener in listeners) {
            listener.onLoginCancel()
        }
    }

    /**
     * Null or unregistered listeners are ignored silently.
     */
    fun delListener(listener: UserManagerListener?) {
        if (listener == null) {
            return
        }
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    /**
     * 需要根据[mCurrentLoginType]区分注册qq和微信的监听
     */

    fun addQQListener() {
        // Lets a caller attach the QQ listener when switching to QQ after construction, as the
        // comment above describes.
        RLog.i(TAG, "addQQListener")
        QQLoginManager.getInstance(mContext).addListener(qqLoginManagerListener)
    }

    fun deleteQQListener() {
        QQLoginManager.getInstance(mContext).delListener(qqLoginManagerListener)
    }

    fun addWXListener() {
        RLog.i(TAG, "addWXListener")
        WXLoginManager.getInstance(mContext).addListener(wxLoginManagerListener)
    }

    fun deleteWXListener() {
        WXLoginManager.getInstance(mContext).delListener(wxLoginManagerListener)
    }

    /*
            添加登录状态的回调
             */
    fun addLoginCallback(loginCallback: LoginCallback) {
        // The callback goes to both backends regardless of the current type, so it hears from
        // whichever one is used later.
        QQLoginManager.getInstance(mContext).addloginCallback(loginCallback)
        WXLoginManager.getInstance(mContext).addloginCallback(loginCallback)
    }

    /*
        移除登录状态回调
         */
    fun removeLoginCallback(loginCallback: LoginCallback) {
        QQLoginManager.getInstance(mContext).removeloginCallback(loginCallback)
        WXLoginManager.getInstance(mContext).removeloginCallback(loginCallback)
    }

    /**
     * The backend's uin string is parsed to a number; a non-numeric value such as "" raises
     * NumberFormatException, which is logged and yields 0, while "12345" gives 12345L.
     */
    fun getUserUin(): Long {
        return try {
            when (mCurrentLoginType) {
                1 -> {
                    java.lang.Long.parseLong(QQLoginManager.getInstance(mContext).getNullQQ())
                }
                2 -> {
                    java.lang.Long.parseLong(WXLoginManager.getInstance(mContext).nullWX)
                }
                else -> {
                    0L
                }
            }
        } catch (e: NumberFormatException) {
            RLog.e(TAG, "e $e")
            0L
        }
    }

    /**
     * Returns -1 when no login type is set, otherwise the chosen backend's own status value.
     */
    fun getLoginState(): Int {
        return when (mCurrentLoginType) {
            1 -> {
                QQLoginManager.getInstance(mContext).getMLoginStatus()
            }
            2 -> {
                WXLoginManager.getInstance(mContext).mLoginStatus
            }
            else -> {
                -1
            }
        }
    }

    fun autoLoginToWeak() {
        // Rereads the persisted type before dispatching, so a type written through the listeners
        // is picked up; type 0 triggers no auto-login.
        mCurrentLoginType = LoginPreference.getInstance(mContext).getLoginType() ?: 0
        when (mCurrentLoginType) {
            1 -> {
                QQLoginManager.getInstance(mContext).autoLoginToWeak()
            }
            2 -> {
                WXLoginManager.getInstance(mContext).autoLoginToWeak()
            }
        }
    }

    fun getUser(): LocalUser? {
        return when (mCurrentLoginType) {
            1 -> {
                QQLoginManager.getInstance(mContext).getCurrentUser()
            }
            2 -> {
                WXLoginManager.getInstance(mContext).getUser()
            }
            else -> {
                null
            }
        }
    }

    /**
     * With no login type this returns the string "0", the text counterpart of getUserUin's 0L.
     */
    fun getMusicUin(): String {
        return when (mCurrentLoginType) {
            1 -> {
                QQLoginManager.getInstance(mContext).getNullQQ()
            }
            2 -> {
                WXLoginManager.getInstance(mContext).nullWX
            }
            else -> {
                "0"
            }
        }
    }

    /**
     * Independent of the login type: null or empty input gives 0, and any parse failure is logged
     * and also gives 0, so "42" yields 42 and "abc" yields 0.
     */
    fun getUinNum(uin: String?): Long {
        if (uin == null) {
            return 0L
        }
        if (uin.isEmpty()) {
            return 0L
        }
        var uinNum = 0L
        try {
            uinNum = uin.toLong()
        } catch (e: Exception) {
            RLog.e(TAG, " E : $e")
        }
        return uinNum
    }

    /**
     * The string is converted by the backend matching the current type; with no type set the
     * result is 0.
     */
    fun getUserNum(qqString: String?): Long {
        return when (mCurrentLoginType) {
            1 -> {
                QQLoginManager.getInstance(mContext).getQQNum(qqString)
            }
            2 -> {
                WXLoginManager.getInstance(mContext).getWXNum(qqString)
            }
            else -> {
                0L
            }
        }
    }

    fun quick() {}

    /**
     * Null when no login type is set, like getWeakNum below.
     */
    fun getStrongMusicUin(): String? {
        return when (mCurrentLoginType) {
            1 -> {
                QQLoginManager.getInstance(mContext).getStrongQQ()
            }
            2 -> {
                WXLoginManager.getInstance(mContext).strongWX
            }
            else -> {
                null
            }
        }
    }

    fun getWeakNum(): String? {
        return when (mCurrentLoginType) {
            1 -> {
                QQLoginManager.getInstance(mContext).getWeakQQ()
            }
            2 -> {
                WXLoginManager.getInstance(mContext).weakWX
            }
            else -> {
                null
            }
        }
    }

    //退出登录
    fun logoff() {
        // The type is not reset here; within this class it returns to 0 only when an attached
        // backend listener receives onLogout or onloginFail, or when autoLoginToWeak reloads a
        // stored 0.
        when (mCurrentLoginType) {
            1 -> {
                RLog.i(TAG, "logoff======>4")
                QQLoginManager.getInstance(mContext).logoff()
            }
            2 -> {
                WXLoginManager.getInstance(mContext).logoff()
            }
        }

    }

    /**
     * For WeChat the name is built as wxMusicId + "_wx_" + nickname, so id 7 and nickname Ann give
     * "7_wx_Ann"; with no WeChat user it is just "wx".
     */
    fun getFeedbackName(): String? {
        return when (mCurrentLoginType) {
            1 -> {
                QQLoginManager.getInstance(mContext).getNullQQ()
            }
            2 -> {
                val user = WXLoginManager.getInstance(mContext).getUser()
                if (user == null) {
                    "wx"
                } else {
                    user.wxMusicId + "_wx_" + user.nickname
                }
            }
            else -> {
                null
            }
        }
    }

    /**
     * Always set on the QQ backend, whatever the current login type.
     */
    fun setImageListener(imagelistener: ImageListener?) {
        QQLoginManager.getInstance(mContext).setMImageListener(imagelistener)
    }

    /**
     * Login always goes through the QQ backend regardless of mCurrentLoginType.
     */
    fun login(info: LoginInfo) {
        QQLoginManager.getInstance(mContext).login(info)
    }

    /**
     * This and the following QR-code methods act only on the QQ backend.
     */
    fun clear2DCodeTimerHandler() {
        QQLoginManager.getInstance(mContext).clear2DCodeTimerHandler()
    }

    fun set2DCodeHandler(handler: Handler) {
        QQLoginManager.getInstance(mContext).set2DCodeHandler(handler)
    }

    fun clear2DCodeHandler() {
        QQLoginManager.getInstance(mContext).clear2DCodeHandler()
    }

    fun loginWith2DCode() {
        QQLoginManager.getInstance(mContext).loginWith2DCode()
    }


}
