/*
 * Sync task that initialises CycloneHelper with the context and with InitConfig's network timeout
 * settings and network checker.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task;

import com.tencent.qqmusic.openapisdk.core.startup.TaskConfig;
import com.tencent.qqmusic.qplayer.impl.cyclone.CycloneHelper;

public final class NetWorkTask extends BaseSyncTask {

    public NetWorkTask() {
        super(TaskConfig.NET_WORK_TASK);
    }

    @Override
    public void run() {
        CycloneHelper.INSTANCE.init(getContext(), getInitConfig().getNetworkTimeoutConfig(), getInitConfig().getNetworkChecker());
    }
}
