/*
 * Holds one backend endpoint as an HTTP proxy URL, optionally paired with a WNS URL, and rewrites
 * its host for the normal, test, debug or self-defined environment. Both public constructors
 * reject empty input and pass the proxy URL through checkProxyUri. getProxyUrl first checks
 * whether this is NetworkManager's module cgi, then matches the URL against known hosts and
 * suffixes to pick a prefix for switchHost, which keeps the path and replaces scheme and host.
 * Instances travel as Parcelables, written and read field by field in a fixed order.
 */
package com.tencent.blackkey.backend.frameworks.network.cgi

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.tencent.blackkey.backend.frameworks.network.NetworkManager
import com.tencent.blackkey.component.logging.Logger

class Cgi : Parcelable {

    /**
     * Empty unless built with the two-URL constructor, and read only through wnsUrl, which checks
     * mIsSupportWns.
     */
    private val mWnsUrl: String
    private val mProxyUrl: String
    private val mIsSupportWns: Boolean
    /**
     * When false, getProxyUrl returns the stored URL for every host type, though a module cgi is
     * still switched.
     */
    private val mIsNeedSwitchHost: Boolean

    /**
     * Proxy-only instance: WNS is off, so wnsUrl yields an empty string, and an empty proxyUrl
     * throws AssertionError.
     */
    constructor(proxyUrl: String, needSwitchHost: Boolean = true) {
        if (TextUtils.isEmpty(proxyUrl)) {
            throw AssertionError(String.format("[cgi url can not be empty", proxyUrl))
        }
        mProxyUrl = checkProxyUri(proxyUrl)
        mWnsUrl = ""
        mIsSupportWns = false
        mIsNeedSwitchHost = needSwitchHost
    }

    /**
     * WNS-capable instance with host switching always on; only the proxy URL goes through
     * checkProxyUri, and the WNS URL is kept as given.
     */
    constructor(wnsUrl: String, proxyUrl: String) {
        if (TextUtils.isEmpty(wnsUrl) || TextUtils.isEmpty(proxyUrl)) {
            throw AssertionError(String.format("[cgi url can not be empty]", wnsUrl, proxyUrl))
        }

        mWnsUrl = wnsUrl
        mProxyUrl = checkProxyUri(proxyUrl)
        mIsSupportWns = true
        mIsNeedSwitchHost = true
    }

    /**
     * This instance's HTTP address, checked when it was constructed.
     */
    val proxyUrl: String
        get() {
            return mProxyUrl
        }

    fun getProxyUrl(@Cgi.HostType hostType: Int): String {
        val prefix = getUrlPrefix(hostType)
        // The module check comes before hostType and mIsNeedSwitchHost are consulted, so a module
        // cgi is rewritten even for HOST_TYPE_NORMAL; its prefixes carry no scheme, which
        // switchHost adds through checkProxyUri.
        if (isModuleCgi()) {
            return switchHost(mProxyUrl, getModuleUrlPrefix(hostType))
        }
        val proxyCgi = if (hostType != HOST_TYPE_NORMAL && mIsNeedSwitchHost) {
            when {
                mProxyUrl.contains(HOST_STAT) -> {
                    switchHost(mProxyUrl, prefix + "stat/")
                }
                // This msg.json.z match must stay above the json.z suffix branch, which
                // would otherwise catch it.
                mProxyUrl.endsWith(CGI_PROXY_MSG_JSON) -> {
                    switchHost(mProxyUrl, prefix + "yqq/")
                }
                // Every other json.z URL keeps its original host in all environments.
                mProxyUrl.endsWith("json.z") -> {
                    mProxyUrl
                }
                mProxyUrl.contains(HOST_UGC_UP_NORMAL) -> {
                    switchHost(mProxyUrl, getUGCUrlPrefix(hostType))
                }
                else -> {
                    switchHost(mProxyUrl, prefix)
                }
            }
        } else {
            mProxyUrl
        }

        Logger.infoFormatted(TAG, String.format("[get proxy cgi][url: %s]", proxyCgi))
        return proxyCgi
    }

    // Whether this instance is the module cgi held by the network config
    private fun isModuleCgi(): Boolean {
        // Cgi does not override equals, so this compares references with the configured instance.
        return this == NetworkManager.config.moduleCgi
    }

    /**
     * A proxy-only instance gets an empty string and a verbose log, and toString reads this
     * getter, so printing such an instance also logs.
     */
    val wnsUrl: String
        get() {
            return if (mIsSupportWns) {
                mWnsUrl
            } else {
                Logger.verbose(TAG, String.format("[get wns url][unsupported wns][proxy url: %s]", mProxyUrl))
                ""
            }
        }

    override fun describeContents(): Int = 0

    override fun toString(): String {
        return String.format("{wnsUrl=%s, httpUrl=%s}", wnsUrl, proxyUrl)
    }

    /**
     * The write order (WNS URL, proxy URL, WNS flag, switch flag) must match the reads in the
     * private Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mWnsUrl)
        dest.writeString(mProxyUrl)
        dest.writeInt(if (mIsSupportWns) 1 else 0)
        dest.writeInt(if (mIsNeedSwitchHost) 1 else 0)
    }

    private constructor(parcel: Parcel) {
        mWnsUrl = parcel.readString()
        mProxyUrl = parcel.readString()
        mIsSupportWns = parcel.readByte() != 0.toByte()
        mIsNeedSwitchHost = parcel.readByte() != 0.toByte()
    }

    /**
     * Marks Int parameters that take the HOST_TYPE_* constants; with SOURCE retention nothing
     * enforces it at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class HostType

    companion object {

        private const val TAG = "Cgi"

        const val HOST_TYPE_KEY = "HOST_TYPE_KEY"

        const val HOST_TYPE_NORMAL = 0

        const val HOST_TYPE_TEST = 1

        const val HOST_TYPE_DEBUG = 2

        const val HOST_TYPE_SELFDEFINE = 3

        const val HOST_STAT = "stat.3g.media.example/"
        const val IMUSIC_TJ = "imusic_tj"
        const val CGI_PROXY_MSG_JSON = "web.example/v3/static/msg.json.z"

        const val HOST_NAME_TEST = "ct.web.example/"
        const val HOST_NAME_DEBUG = "cd.web.example/"
        const val HOST_NAME_NORMAL_PROXY = "http://c.web.example/"
        const val HOST_NAME_TEST_PROXY = "https://ut.web.example/"
        const val HOST_NAME_DEBUG_PROXY = "https://ud.web.example/"
        const val HOST_MODULE_NORMAL = "u.web.example/"
        const val HOST_MODULE_TEST = "ut.web.example/"
        const val HOST_MODULE_DEBUG = "ud.web.example/"

        const val HOST_UGC_UP_NORMAL = "ugcup.media.example/"

        const val HOST_UGC_UP_TEST = "ugcupt.media.example/"

        const val HOST_UGC_UP_DEBUG = "ugcupd.media.example/"

        /**
         * HOST_TYPE_SELFDEFINE and unknown values both fall back to the normal proxy host.
         */
        private fun getUrlPrefix(@HostType hostType: Int): String {
            when (hostType) {
                HOST_TYPE_NORMAL -> return HOST_NAME_NORMAL_PROXY
                HOST_TYPE_TEST -> return HOST_NAME_TEST_PROXY
                HOST_TYPE_DEBUG -> return HOST_NAME_DEBUG_PROXY
                HOST_TYPE_SELFDEFINE -> return HOST_NAME_NORMAL_PROXY
                else -> return HOST_NAME_NORMAL_PROXY
            }
        }

        private fun getModuleUrlPrefix(@HostType hostType: Int): String {
            when (hostType) {
                Cgi.HOST_TYPE_NORMAL -> return Cgi.HOST_MODULE_NORMAL
                Cgi.HOST_TYPE_TEST -> return Cgi.HOST_MODULE_TEST
                Cgi.HOST_TYPE_DEBUG -> return Cgi.HOST_MODULE_DEBUG
                else -> return Cgi.HOST_MODULE_NORMAL
            }
        }

        private fun getUGCUrlPrefix(@HostType hostType: Int): String {
            when (hostType) {
                Cgi.HOST_TYPE_NORMAL -> return Cgi.HOST_UGC_UP_NORMAL
                Cgi.HOST_TYPE_TEST -> return Cgi.HOST_UGC_UP_TEST
                Cgi.HOST_TYPE_DEBUG -> return Cgi.HOST_UGC_UP_DEBUG
                else -> return Cgi.HOST_UGC_UP_NORMAL
            }
        }

        private fun switchHost(originCgi: String, newPrefix: String): String {
            // The trailing slash is required because the kept path is appended without one.
            if (TextUtils.isEmpty(newPrefix) || !newPrefix.endsWith("/")) {
                throw AssertionError("[newPrefix can not be empty and end with '/']")
            }

            val fixNewPrefix = checkProxyUri(newPrefix)
            // Strip the scheme so that only host and path remain
            val scheme = if (CgiUtils.isHttpUrl(originCgi) && !originCgi.startsWith(CgiUtils.HTTPS)) {
                CgiUtils.HTTP
            } else {
                CgiUtils.HTTPS
            }
            var fixOriginCgi = originCgi.replace(scheme, "", false)

            val index = fixOriginCgi.indexOf('/')
            if (index > 0) {
                fixOriginCgi = fixOriginCgi.substring(index + 1)
                return fixNewPrefix + fixOriginCgi
            } else {
                Logger.warnFormatted(TAG, String.format("[can't found path for cgi: %s][return prefix: %s]", originCgi, newPrefix))
                return fixNewPrefix
            }
        }

        private fun checkProxyUri(proxyUrl: String): String {
            // The setting watch.backend replaces the scheme and host.
            com.tencent.qqmusiccommon.appconfig.Cgi.backendUrl(proxyUrl)?.let { return it }
            if (!CgiUtils.isHttpUrl(proxyUrl)) {
                return CgiUtils.HTTPS + proxyUrl
            }

            return proxyUrl
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Cgi> = object : Parcelable.Creator<Cgi> {
            override fun createFromParcel(parcel: Parcel): Cgi {
                return Cgi(parcel)
            }

            override fun newArray(size: Int): Array<Cgi?> {
                return arrayOfNulls(size)
            }
        }
    }
}
