/*
 * Boot task that calls login on Global's login module only when that module reports isAuthorized;
 * otherwise run does nothing. Failures are rethrown unchanged through sneakyThrow.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task;

import com.tencent.qqmusic.openapisdk.business_common.Global;
import com.tencent.qqmusic.openapisdk.core.startup.TaskConfig;

public final class StrongLoginTask extends BaseBootTask {

    public StrongLoginTask() {
        super(TaskConfig.STRONG_LOGIN_TASK);
    }

    @Override
    public void run() {
        try {
            if (Global.getLoginModuleApi().isAuthorized()) {
                Global.getLoginModuleApi().login();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
