/*
 * Sync task that initialises the SPBridge singleton with the task's context.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task;

import com.tencent.qqmusic.openapisdk.core.startup.TaskConfig;
import com.tencent.qqmusic.sharedfileaccessor.SPBridge;

public final class SPBridgeTask extends BaseSyncTask {

    public SPBridgeTask() {
        super(TaskConfig.SP_BRIDGE_TASK);
    }

    @Override
    public void run() {
        SPBridge.getInstance().init(getContext());
    }
}
