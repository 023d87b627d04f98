/*
 * Takes a bundle and file list but performs no action.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.statistics

import android.os.Bundle

object EmailErrorSender {
    fun send(bundle: Bundle, files: List<String>) {
        /* NOOP */
    }
}
