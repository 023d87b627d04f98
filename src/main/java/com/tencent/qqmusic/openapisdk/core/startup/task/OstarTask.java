/*
 * Boot task that defers OStarManager.init. Its run only registers an InitEndCallback with
 * OpenApiSDK, and the init runs when that callback is invoked.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task;

import com.tencent.qqmusic.openapisdk.business_common.utils.OStarManager;
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK;
import com.tencent.qqmusic.openapisdk.core.startup.TaskConfig;

public final class OstarTask extends BaseBootTask {

    public OstarTask() {
        super(TaskConfig.OSTAR_TASK);
    }

    @Override
    public void run() {
        OpenApiSDK.INSTANCE.addInitEndCallback(new OpenApiSDK.InitEndCallback() {
            @Override
            public void onInitEnd() {
                OStarManager.INSTANCE.init();
            }
        });
    }
}
