/*
 * Holds one network request's settings (id, method, url, headers, body, priority, cache flags),
 * its timing marks and the listener that receives its result. An executor calls markEndTime and
 * turns the raw reply or failure into a CommonResponse through parseNetworkResponse or
 * parseNetworkError. It then hands that response to deliver and finish, or, when shouldIntercept
 * accepts it, to notifyFinished so the attached RequestQueue submits the request again. finish
 * removes the request from the queue's current-request map under RequestQueue.LOCK. getHeaders
 * lazily adds default headers into the same map that addHeaders writes.
 */
package com.tencent.qqmusicwatch.network.request.base

import android.os.Bundle
import android.text.TextUtils
import com.tencent.blackkey.backend.frameworks.network.request.CommonResponse
import com.tencent.blackkey.backend.frameworks.network.request.OnResultListener
import com.tencent.blackkey.backend.frameworks.network.request.base.NetworkError
import com.tencent.blackkey.backend.frameworks.network.request.base.NetworkResponse
import com.tencent.blackkey.backend.frameworks.network.request.log.NetworkLog
import com.tencent.blackkey.component.logging.Logger
import com.tencent.qqmusic.login.manager.UserManager
import com.tencent.qqmusicwatch.AppInfo
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.utils.CommonUtils
import java.util.HashMap
import java.util.Locale

/**
 * Subclasses must supply parseNetworkResponse and may override logTag, shouldIntercept,
 * parseNetworkError, deliver and notifyFinished to change how results are built and routed.
 */
abstract class Request(
        val requestId: Int,
        val method: Int,
        url: String?
) {
    /**
     * The setter is exposed to the JVM as changeUrl and only subclasses can call it; buildCookie
     * reads the current value each time getHeaders runs.
     */
    var url: String? = url
        @JvmName("changeUrl") protected set
    var timeout = 0
        protected set
    @JvmField
    protected var body: ByteArray? = null
    var fromCache = false
        protected set
    var extras: Bundle? = null
        protected set
    @JvmField
    protected var headers: MutableMap<String, String>? = null
    @JvmField
    var resultListener: OnResultListener? = null
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var sendTime: Long = 0
    private var resultTime: Long = 0
    /**
     * Set through setRequestQueue; while it is null, finish only logs and notifyFinished does
     * nothing.
     */
    private var requestQueue: RequestQueue? = null
    var priority = Priority.NORMAL
        protected set
    var finished = false
        protected set
    var shouldCache = false
        protected set
    @JvmField
    var canceled = false

    object Priority {
        const val LOW = 1
        const val NORMAL = 2
        const val HIGH = 3
    }

    object ResultCode {
        const val UNKNOWN = -1
        const val SUCCESS = 0
        const val CODE_2 = 1
        const val CODE_3 = 2
        const val CODE_4 = 3
        const val CODE_5 = 4
        const val CODE_6 = 5
        const val CODE_7 = 6
        const val CODE_8 = 7
    }

    open val logTag: String
        get() = ""

    /**
     * Reads 0 from markStart until markEndTime runs; for example, start 1000 and end 1250 give 250
     * ms.
     */
    fun getDuration(): Long {
        return endTime - startTime
    }

    fun logWarning(caller: String, message: String, vararg args: Any?) {
        NetworkLog.warning(logTag, requestId, caller, message, *args)
    }

    fun logDebug(caller: String, message: String, vararg args: Any?) {
        NetworkLog.debug(logTag, requestId, caller, message, *args)
    }

    /**
     * The prefix looks like "[rid=7][Tag][caller]", and the tag bracket is dropped when logTag is
     * empty, which is the default, giving "[rid=7][caller]". The formatted message follows, and
     * the exception goes to Logger with it.
     */
    fun logError(caller: String, e: Exception, message: String, vararg args: Any?) {
        val tag = logTag
        var headerTag = ""
        if (!TextUtils.isEmpty(tag)) {
            headerTag = "[$tag]"
        }
        val msgHeader = NetworkLog.format("[rid=%d]%s[%s]", requestId, headerTag, caller)
        val msg = msgHeader + NetworkLog.format(message, *args)
        Logger.debugWithThrowable("MUSIC_NETWORK", msg, e)
    }

    /**
     * Builds the same prefix as logError, but logs at info level with no throwable.
     */
    fun logInfo(caller: String, message: String, vararg args: Any?) {
        val tag = logTag
        var headerTag = ""
        if (!TextUtils.isEmpty(tag)) {
            headerTag = "[$tag]"
        }
        val msgHeader = NetworkLog.format("[rid=%d]%s[%s]", requestId, headerTag, caller)
        val msg = msgHeader + NetworkLog.format(message, *args)
        Logger.infoFormatted("MUSIC_NETWORK", msg)
    }

    fun markStart() {
        startTime = System.currentTimeMillis()
        // Resetting endTime here keeps getDuration at 0 instead of a stale or negative span until
        // the end is marked.
        endTime = startTime
    }

    fun markEndTime() {
        endTime = System.currentTimeMillis()
    }

    /**
     * With the default false, every parsed response reaches deliver; returning true makes the
     * executor call notifyFinished instead of the listener.
     */
    open fun shouldIntercept(response: CommonResponse): Boolean {
        return false
    }

    abstract fun parseNetworkResponse(response: NetworkResponse): CommonResponse

    /**
     * error must not be null, because the !! throws. When the error carries no response, the
     * status code stays -1 and the headers stay null; extras are passed through unchanged.
     */
    open fun parseNetworkError(error: NetworkError?): CommonResponse {
        var code = -1
        if (error!!.response != null) {
            code = error.response!!.statusCode
        }
        var headers: Map<String, String>? = null
        if (error.response != null) {
            headers = error.response!!.headers
        }
        return CommonResponse(requestId, code, error.error, error.toString(), extras, headers)
    }

    /**
     * Records resultTime, then catches and logs any throwable from the listener so it cannot
     * escape to the executor, which calls finish right after.
     */
    open fun deliver(response: CommonResponse) {
        resultTime = System.currentTimeMillis()
        val listener = resultListener
        if (listener != null) {
            try {
                listener.onResult(response)
            } catch (e: Throwable) {
                logWarning("Request", "[onResult] Catch throwable: %s", e.toString())
            }
        } else {
            logWarning("Request", "[onResult] resultListener is null")
        }
    }

    private fun dispatchResult(response: CommonResponse) {
        val listener = resultListener
        if (listener != null) {
            try {
                listener.onResult(response)
            } catch (e: Throwable) {
                logWarning("Request", "[onResult] Catch throwable: %s", e.toString())
            }
        } else {
            logWarning("Request", "[onResult] resultListener is null")
        }
    }

    fun markSendTime() {
        sendTime = System.currentTimeMillis()
        // Starts resultTime equal to sendTime so getNetworkTime reads 0 until a result is marked.
        resultTime = sendTime
    }

    private fun markResultTime() {
        resultTime = System.currentTimeMillis()
    }

    private fun getStartTime(): Long {
        return startTime
    }

    private fun getNetworkTime(): Long {
        // For example, a send at 2000 and a result at 2300 give 300 ms.
        return resultTime - sendTime
    }

    fun getResultListener(): OnResultListener? {
        return resultListener
    }

    fun setResultListener(resultListener: OnResultListener?) {
        this.resultListener = resultListener
    }

    fun setRequestQueue(requestQueue: RequestQueue?) {
        this.requestQueue = requestQueue
    }

    /**
     * Takes the same RequestQueue.LOCK the queue uses, and removes only the entry keyed by this
     * requestId; the debug log is written whether or not a queue is attached.
     */
    fun finish(message: String) {
        val q = requestQueue
        if (q != null) {
            synchronized(RequestQueue.LOCK) {
                if (q.mCurrentRequests[requestId] != null) {
                    q.mCurrentRequests.remove(requestId)
                }
            }
        }
        logDebug("Request", "[finish] %s", message)
    }

    /**
     * Only sets the flag and does not stop a call in progress; the executor checks it before
     * delivery and then finishes the request without calling the listener.
     */
    fun cancel() {
        logDebug("Request", "[cancel]")
        canceled = true
    }

    fun isCanceled(): Boolean {
        return canceled
    }

    /**
     * A null or empty map is ignored; existing keys are overwritten, so the latest call wins.
     */
    fun addHeaders(moreHeaders: HashMap<String, String>?) {
        if (moreHeaders == null || moreHeaders.size <= 0) return

        val headers = this.headers ?: run {
            val new = HashMap<String, String>()
            this.headers = new
            new
        }

        for ((key, value) in moreHeaders) {
            headers[key] = value
        }
    }

    // The cookie value depends on which backend the url targets.
    private fun buildCookie(): String {
        var cookie = ""
        if (url?.contains("files.service-a.example") == true) {
            cookie = "qqmusic_tag=51"
        } else if (url?.contains("live.service-b.example") == true) {
            cookie = "qqmusic_uin=; qqmusic_fromtag="
        } else if (url?.contains("json.z") == true || url?.contains("3g_album.fcg") == true) {
            val userManager = UserManager.getInstance(MusicApplication.getContext())
            val currentUser = userManager?.getUser()
            var uin = currentUser?.currQQ
            // Falls back to "0" when there is no user manager or user, or when the number is
            // empty.
            if (uin.isNullOrEmpty()) {
                uin = "0"
            }
            cookie = String.format(Locale.CHINA, "uin=%s; ct=%d; cv=%d", uin, AppInfo.getNewCt(), AppInfo.getVersionCode())
        }
        return cookie
    }

    /**
     * Defaults are added only for missing keys, so values from addHeaders win. A Cookie built on
     * the first call stays even if url changes later. The cookie can be an empty string when url
     * matches no case. The live map is returned, not a copy.
     */
    fun getHeaders(): Map<String, String>? {
        val cookie = buildCookie()
        putHeaderIfAbsent("Cookie", cookie)
        putHeaderIfAbsent("Accept", "*/*")
        putHeaderIfAbsent("Accept-Encoding", "")
        putHeaderIfAbsent("User-Agent", CommonUtils.getUserAgent())
        return headers
    }

    fun getBody(): ByteArray {
        // A null body becomes an empty array, so callers always get a non-null array.
        return body ?: ByteArray(0)
    }

    private fun putHeaderIfAbsent(key: String, defaultValue: String) {
        val headers = this.headers ?: run {
            val new = HashMap<String, String>()
            this.headers = new
            new
        }
        if (!headers.containsKey(key)) {
            headers[key] = defaultValue
        }
    }

    open fun notifyFinished() {
        val q = this.requestQueue
        if (q != null) {
            // With no queue attached, finished stays false and nothing is sent again. The queue
            // sends the request again, over the executor its (possibly switched) address picks.
            finished = true
            q.request(this)
        }
    }

    fun getContentType(): String {
        var contentType = "application/x-www-form-urlencoded; charset=UTF-8"
        // For method 1, a caller-set Content-Type wins, or else the plain form type without
        // charset is used. Every other method gets the UTF-8 form type whatever the headers hold.
        if (method == 1) {
            val headers = this.headers
            if (headers != null && headers.containsKey("Content-Type")) {
                contentType = headers["Content-Type"]
                        ?: "application/x-www-form-urlencoded"
            } else {
                contentType = "application/x-www-form-urlencoded"
            }
        }
        return contentType
    }
}
