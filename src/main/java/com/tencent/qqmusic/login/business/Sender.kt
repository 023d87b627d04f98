/*
 * Subclasses supply the transport that posts a body and an optional string map to a URL, reporting
 * to the listener.
 */
package com.tencent.qqmusic.login.business

import com.tencent.qqmusic.login.net.OnLoginResultListener
import java.util.HashMap

abstract class Sender {

    abstract fun post(url:String, body:String, map: HashMap<String, String>?, listener: OnLoginResultListener)

    companion object {
        private const val TAG = "Sender"
    }
}
