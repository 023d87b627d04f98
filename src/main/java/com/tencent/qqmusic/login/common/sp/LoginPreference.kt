/*
 * Keeps login state for the app in one private SharedPreferences file: login type, a forced-logout
 * flag, the last account and its VIP status, cached user info, WeChat identifiers and refresh
 * token, and music session values. Callers get the one instance through getInstance, which opens
 * the file on first use and stores it in a shared companion field. Every public getter and setter
 * goes through private typed helpers that read that field. When the field is null, setters do
 * nothing and getters return null. Writes use apply, so they are saved in the background, and a
 * read straight afterwards already sees the new value.
 */
package com.tencent.qqmusic.login.common.sp

import android.content.Context
import android.content.SharedPreferences

class LoginPreference {

    private val LOGIN_TYPE = "login_type"

    private val QQ_LOGOUT_STATE = "QQFORCELOGOUT"

    private val KEY_LAST_LOGIN_QQ = "lastloginqq"

    private val KEY_LAST_LOGIN_VIP = "lastloginvip"

    private val HAVE_LOAD = "HAVELOAD"

    private val USERINFO = "userinfo"

    private val NETCONNECT = "netconnect"

    val WXOPENID = "wxopenid"

    val WXUNIONID = "wxunionid"

    val WXREFRESH_TOKEN = "wxrefresh_token"

    val MUSICKEY = "music_key"

    val MUSICID = "musicid"

    val AUTHST = "authst"

    companion object {

        val TAG = "LoginPreference"

        val SP_NAME = "qqmusiclogin"

        @Volatile
        private var INSTANCE: LoginPreference? = null

        /**
         * All helpers read this field directly, so reassigning it moves every existing instance to
         * different storage. It is only set inside initPreference, during the first getInstance
         * call.
         */
        var mSharedPreferences: SharedPreferences? = null

        fun getInstance(context: Context): LoginPreference {
            // Double-checked locking: the first check skips the lock once INSTANCE is set, and
            // @Volatile makes that write visible to other threads. The check inside synchronized
            // stops two racing first calls from each building an instance. Only the context from
            // the first call is used; later contexts are ignored.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: initPreference(context).also { INSTANCE = it }
            }
        }

        private fun initPreference(context: Context): LoginPreference {
            // MODE_PRIVATE limits the file to this app; the same name always opens the same file.
            mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            return LoginPreference()
        }
    }

    fun setNetConnect(isConnect: Boolean) {
        setBooleanValue(NETCONNECT, isConnect)
    }

    // Treated as disconnected when the flag is false or preferences are unavailable
    fun isNetDisConnect(): Boolean {
        return getBooleanValue(NETCONNECT, false) != true
    }

    fun setForceLogOff(forceLogout: Boolean) {
        setBooleanValue(QQ_LOGOUT_STATE, forceLogout)
    }

    fun isForceLogOff(): Boolean? {
        // The default is true, so a device that never stored this flag reports a forced logout.
        // The result is null only when the preferences are unavailable.
        return getBooleanValue(QQ_LOGOUT_STATE, true)
    }

    fun setLastLoginQq(qq: String) {
        setStringValue(KEY_LAST_LOGIN_QQ, qq)
    }

    fun getLastLoginQq(): String? {
        return getStringValue(KEY_LAST_LOGIN_QQ)
    }

    fun setWxopenid(wxopenid: String) {
        setStringValue(WXOPENID, wxopenid)
    }

    fun getWxopenid(): String? {
        return getStringValue(WXOPENID)
    }

    fun setWxunionid(wxunionid: String) {
        setStringValue(WXUNIONID, wxunionid)
    }

    fun getWxunionid(): String? {
        return getStringValue(WXUNIONID)
    }

    fun setWxrefreshToken(wxrefreshToken: String) {
        setStringValue(WXREFRESH_TOKEN, wxrefreshToken)
    }

    fun getWxrefreshToken(): String? {
        return getStringValue(WXREFRESH_TOKEN)
    }

    fun setLastLoginVip(isVIP: Boolean) {
        setBooleanValue(KEY_LAST_LOGIN_VIP, isVIP)
    }

    fun isLastLoginVip(): Boolean? {
        return getBooleanValue(KEY_LAST_LOGIN_VIP, false)
    }

    fun setLoginType(type: Int) {
        setIntValue(LOGIN_TYPE, type)
    }

    fun getLoginType(): Int? {
        // With no stored value the type reads as 1, not the 0 used by the one-argument
        // getIntValue.
        return getIntValue(LOGIN_TYPE, 1)
    }

    fun setLoaded(loaded: Boolean) {
        setBooleanValue(HAVE_LOAD, loaded)
    }

    fun isLoaded(): Boolean? {
        return getBooleanValue(HAVE_LOAD, false)
    }

    fun setUserInfo(info: String) {
        setStringValue(USERINFO, info)
    }

    fun getUserInfo(): String? {
        // Passing "" gives the same result as the one-argument getStringValue; an unset key
        // returns "" rather than null.
        return getStringValue(USERINFO, "")
    }

    fun getMusickey(): String? {
        return getStringValue(MUSICKEY)
    }

    fun setMusickey(musickey: String) {
        setStringValue(MUSICKEY, musickey)
    }

    fun getMusicid(): String? {
        return getStringValue(MUSICID)
    }

    fun setMusicid(musicid: String) {
        setStringValue(MUSICID, musicid)
    }

    fun getAuthst(): String? {
        return getStringValue(AUTHST, "")
    }

    fun setAuthst(authst: String) {
        setStringValue(AUTHST, authst)
    }

    private fun setBooleanValue(key: String, value: Boolean) {
        // If the preferences are null, edit is null and every ?. call below is skipped, so the
        // write is dropped silently. apply also reports no failure.
        val edit = mSharedPreferences?.edit()
        edit?.putBoolean(key, value)
        edit?.apply()
    }

    private fun getBooleanValue(key: String, defaultValue: Boolean): Boolean? {
        // The result is nullable only because the preferences field may be null; a present file
        // always yields the stored value or the default.
        return mSharedPreferences?.getBoolean(key, defaultValue)
    }

    private fun getBooleanValue(key: String): Boolean? {
        return getBooleanValue(key, false)
    }

    private fun getIntValue(key: String, defaultValue: Int): Int? {
        return mSharedPreferences?.getInt(key, defaultValue)
    }

    private fun getIntValue(key: String): Int? {
        return getIntValue(key, 0)
    }

    private fun setIntValue(key: String, value: Int) {
        val edit = mSharedPreferences?.edit()
        edit?.putInt(key, value)
        edit?.apply()
    }

    private fun getLongValue(key: String, defaultValue: Long): Long? {
        return mSharedPreferences?.getLong(key, defaultValue)
    }

    private fun getLongValue(key: String): Long? {
        return getLongValue(key, 0L)
    }

    private fun setLongValue(key: String, value: Long) {
        val edit = mSharedPreferences?.edit()
        edit?.putLong(key, value)
        edit?.apply()
    }

    private fun getStringValue(key: String, defaultValue: String): String? {
        return mSharedPreferences?.getString(key, defaultValue)
    }

    private fun getStringValue(key: String): String? {
        return getStringValue(key, "")
    }

    private fun setStringValue(key: String, value: String) {
        val edit = mSharedPreferences?.edit()
        edit?.putString(key, value)
        edit?.apply()
    }
}
