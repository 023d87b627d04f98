/*
 * Forwards login posts to a sender shared by every RequestFactory through its companion, which
 * must be assigned before sending.
 */
package com.tencent.qqmusic.login.net

import com.tencent.qqmusic.login.business.Sender
import java.util.HashMap

class RequestFactory {

    fun send(url: String, content: String, map: HashMap<String, String>? , onResultListener: OnLoginResultListener) {
        // When mSender is still null, nothing is posted and onResultListener is never called.
        mSender?.post(url, content, map,  onResultListener)
    }

    companion object {
        var mSender: Sender? = null

        fun getInstance(): RequestFactory {
            val instance by lazy { RequestFactory() }
            return instance
        }
    }
}
