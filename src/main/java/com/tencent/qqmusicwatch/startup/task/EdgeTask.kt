package com.tencent.qqmusicwatch.startup.task

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.core.startup.task.BaseSyncTask
import com.tencent.qqmusic.qqmusicwatch.usecase.init.SDKInitUseCase
import com.tencent.qqmusicwatch.privacy.PrivacyPolicyHelper
import com.tencent.qqmusicwatch.report.ReportCache
import com.tencent.qqmusicwatch.utils.PrivacyUtil
import javax.inject.Inject

/**
 * Boot task that initializes the SDK once the user has accepted the privacy policy.
 *
 * If the privacy policy has NOT been accepted, the report-cache flush is deferred
 * via the same [PrivacyUtil] mechanism so that it only runs after the user
 * explicitly opts in.
 */
class EdgeTask @Inject constructor(
    private val initRepo: SDKInitUseCase,
) : BaseSyncTask(
    "EdgeTask",
) {

    /**
     * Entry point called by the boot loader.
     */
    override fun run() {
        // Initialize the SDK only after the user has accepted the privacy policy.
        PrivacyUtil.runWhenPrivacyAccepted("EdgeTask") { initRepo.initSdk() }

        // If policy is not yet accepted, defer the report-cache flush until it is.
        if (PrivacyPolicyHelper.isPrivacyAccepted()) return

        // Reached only while privacy is not accepted, so initSdk was queued above. "reportCache"
        // is queued after "EdgeTask", so runAllPending flushes the cache after SDK init. A
        // repeated run() replaces both entries.
        MLog.d("EdgeTask", "PrivacyPolicyHelper.isQQPrivacyAccept = false")
        PrivacyUtil.runWhenPrivacyAccepted("reportCache") { ReportCache.flush() }
    }
}
