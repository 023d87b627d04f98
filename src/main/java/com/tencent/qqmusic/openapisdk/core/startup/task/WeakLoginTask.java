/*
 * Boot task that asks Global's login module to refresh its session, with no authorization check
 * first. Any Throwable is rethrown unchanged through sneakyThrow.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task;

import com.tencent.qqmusic.openapisdk.business_common.Global;
import com.tencent.qqmusic.openapisdk.core.startup.TaskConfig;

public final class WeakLoginTask extends BaseBootTask {

    public WeakLoginTask() {
        super(TaskConfig.WEAK_LOGIN_TASK);
    }

    @Override
    public void run() {
        try {
            Global.getLoginModuleApi().refreshSession();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
