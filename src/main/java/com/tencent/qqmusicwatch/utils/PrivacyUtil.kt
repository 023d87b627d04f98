package com.tencent.qqmusicwatch.utils

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusicwatch.privacy.PrivacyPolicyHelper

/**
 * Manages a queue of [Runnable]s that must execute only after the user
 * has accepted the privacy policy.
 *
 * Usage
 * -----
 * ```kotlin
 * PrivacyUtil.runWhenPrivacyAccepted("sdk_init") { ... }
 * ```
 *
 * Call [runAllPending] to run all queued actions.
 */
object PrivacyUtil {
    private const val TAG = "PrivacyUtil"

    /**
     * Insertion order decides run order. Re-adding an existing key keeps its original position.
     */
    private var pendingRunnables = LinkedHashMap<String, Runnable>()

    /**
     *
     * If the user has already accepted the privacy policy, [runnable] is
     * executed immediately.  Otherwise it is stored under [key] so that
     * it can be executed later by [runAllPending].
     *
     * @param key      unique identifier for deduplication / later removal
     * @param runnable the action to perform
     */
    fun runWhenPrivacyAccepted(key: String, runnable: Runnable) {
        // Acceptance is checked at call time. Once accepted, nothing is queued.
        if (PrivacyPolicyHelper.isPrivacyAccepted()) {
            runnable.run()
        } else {
            MLog.i(TAG, "[addRunnable] $key")
            // A duplicate key is only logged. The new runnable replaces the old one, which then
            // never runs.
            if (pendingRunnables.containsKey(key)) {
                MLog.e(TAG, "addRunnable error $key")
            }
            pendingRunnables[key] = runnable
        }
    }

    /**
     * Removes a pending runnable.
     *
     * @param key identifier used in the original call to [runWhenPrivacyAccepted]
     */
    fun cancelRunnable(key: String) {
        pendingRunnables.remove(key)
    }

    /**
     * Runs every pending runnable in insertion order, logging failures,
     * and then clears the queue.
     */
    fun runAllPending() {
        // Each runnable is isolated, so one Exception does not stop the rest, and "run" is logged
        // even after a failure. A runnable must not call cancelRunnable, because changing the map
        // during iteration throws.
        for ((key, runnable) in pendingRunnables) {
            try {
                runnable.run()
            } catch (e: Exception) {
                MLog.logThrowable(TAG, e)
            }
            MLog.i(TAG, "[doDelayInit] $key,run")
        }
        // Cleared after the loop. If an Error escapes above, the queue is kept.
        pendingRunnables.clear()
    }
}
