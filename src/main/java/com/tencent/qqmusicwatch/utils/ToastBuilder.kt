package com.tencent.qqmusicwatch.utils

import android.annotation.SuppressLint
import android.widget.Toast
import com.tencent.qqmusicwatch.MusicApplication
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Utility responsible for displaying Toast messages.
 */
@SuppressLint("PrivateApi")
object ToastBuilder {
    /**
     * Show a simple Toast message
     * @param key The message resource key or text
     */
    @JvmOverloads
    @JvmStatic
    fun showToast(key: String) {
        // key is shown verbatim as the toast text.
        showToastWithArgs(key)
    }

    /**
     * Show a Toast message with arguments
     * @param key The message resource key
     * @param args Optional arguments; not used
     */
    @JvmOverloads
    @JvmStatic
    fun showToastWithArgs(key: String, vararg args: String?) {
        // args are ignored and key is not looked up as a resource. The application context keeps
        // this independent of any Activity.
        Toast.makeText(MusicApplication.getContext(), key, Toast.LENGTH_SHORT).show()
    }
}
