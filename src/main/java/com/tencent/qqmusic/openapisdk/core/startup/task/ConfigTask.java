/*
 * Boot task, registered under CONFIG_TASK, whose run only calls ConfigRefreshManager.initManager.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task;

import com.tencent.qqmusic.openapisdk.core.config.ConfigRefreshManager;
import com.tencent.qqmusic.openapisdk.core.startup.TaskConfig;

public final class ConfigTask extends BaseBootTask {

    public ConfigTask() {
        super(TaskConfig.CONFIG_TASK);
    }

    @Override // com.tencent.qqmusic.openapisdk.core.startup.task.BaseBootTask
    public void run() {
        ConfigRefreshManager.INSTANCE.initManager();
    }
}
