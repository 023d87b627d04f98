/*
 * Applies InitConfig's insight settings to PlayerInsight and registers its proxy logics. It then
 * sets per-task stuck-track printing in AudioPlayerConfigure.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task;

import com.tencent.qqmusic.mediaplayer.AudioPlayerConfigure;
import com.tencent.qqmusic.openapisdk.core.startup.TaskConfig;
import com.tencent.qqmusic.playerinsight.PlayerInsight;
import com.tencent.qqmusic.playerinsight.PlayerInsightProxyManager;

public final class SDKInsightTask extends BaseBootTask {

    public SDKInsightTask() {
        super(TaskConfig.SDK_INSIGHT_TASK);
    }

    @Override
    public void run() {
        PlayerInsight.INSTANCE.updateConfig(getInitConfig().getInsightConfig());
        PlayerInsightProxyManager.INSTANCE.registerLogics();
        // True only when debug mode and the print flag are both set; otherwise the flag is set to
        // false.
        AudioPlayerConfigure.setEnablePrintPlayStuckTrackWatchEachTask(getInitConfig().getInsightConfig().isDebugMode() && getInitConfig().getInsightConfig().getEnablePrintPlayStuckTrackWatchEachTask());
    }
}
