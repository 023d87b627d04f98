/*
 * Boot task that gives QQMusicUIConfig the app context and initialises Global's login module with
 * it. It then sends the launch report and a registration report. Any Throwable is rethrown
 * unchanged through sneakyThrow.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task;

import com.tencent.qqmusic.openapisdk.business_common.Global;
import com.tencent.qqmusic.openapisdk.core.startup.TaskConfig;
import com.tencent.qqmusic.qplayer.report.report.ExitReport;
import com.tencent.qqmusic.qplayer.report.report.LaunchReport;
import com.tencent.qqmusic.qplayer.report.report.RegisterReport;
import com.tencent.qqmusiccommon.appconfig.QQMusicUIConfig;

public final class SDKInitReportTask extends BaseBootTask {

    public SDKInitReportTask() {
        super(TaskConfig.SDK_INIT_REPORT_TASK);
    }

    @Override
    public void run() {
        try {
            QQMusicUIConfig.setAppContext(getContext());
            // Needs the login module already registered in Global.
            Global.getLoginModuleApi().initSdk(getContext());
            LaunchReport.Companion.getInstance().report();
            // The result is unused; the call is made only for its getInstance side effect, and no
            // exit report is sent here.
            ExitReport.Companion.getInstance();
            new RegisterReport(true).report();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
