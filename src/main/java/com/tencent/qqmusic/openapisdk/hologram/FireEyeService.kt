/*
 * Lets other Hologram code reach the crash reporter through IFireEyeService. reportEvent and
 * setUserId write a user identity into the globals that FireEyeProvider configured; init, stop and
 * flush do nothing.
 */
package com.tencent.qqmusic.openapisdk.hologram

import android.app.Application
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.hologram.service.IFireEyeService
import com.lordaren.fireeye.crash.export.FireEyeCrashAnrPlugin
import com.lordaren.fireeye.crash.export.eup.CrashReport
import com.lordaren.fireeye.lib.base.FireEye

class FireEyeService : IFireEyeService {
    override fun init() {

    }

    override fun start() {
        CrashReport.testNativeCrash();
    }

    override fun stop() {

    }

    override fun flush() {

    }

    /**
     * Writes userId to CrashReport and FireEye, then sets UniqueId back to the config's
     * sdkVersion; setUserId writes uid into UniqueId, so whichever of the two runs last decides
     * UniqueId.
     */
    override fun reportEvent(userId: String) {
        val context: Application = UtilContext.getApp()
        CrashReport.setUserId(context, userId)
        FireEye.updateUin(userId)

        val monitorConfig = Global.getMonitorConfigApi()

        if (monitorConfig != null) {
            FireEyeCrashAnrPlugin.putUserData(context, "UniqueId", monitorConfig.sdkVersion);
        }
    }

    override fun setUserId(uid: String) {
        val context: Application = UtilContext.getApp()

        FireEyeCrashAnrPlugin.putUserData(context, "UniqueId", uid);
        FireEyeCrashAnrPlugin.putUserData(context, "uid", uid);
    }

}
