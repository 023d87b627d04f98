/*
 * Boot task whose run only calls SessionManager.init and takes nothing from InitConfig or the
 * context.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task;

import com.tencent.qqmusic.openapisdk.business_common.session.SessionManager;
import com.tencent.qqmusic.openapisdk.core.startup.TaskConfig;

public final class SessionTask extends BaseBootTask {

    public SessionTask() {
        super(TaskConfig.SESSION_TASK);
    }

    @Override
    public void run() {
        SessionManager.INSTANCE.init();
    }
}
