/*
 * Singleton repository that fetches the CDN configuration from the open API module, passing
 * enabled straight to getCdnConfig.
 */
package com.tencent.qqmusic.qplayer.core.speedtest;

import androidx.annotation.WorkerThread;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.openapisdk.business_common.Global;
import com.tencent.qqmusic.openapisdk.business_common.network.entity.CdnJsonData;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AudioSpeedTestRepo {
    public static final boolean enabled = true;

    @NotNull
    public static final AudioSpeedTestRepo instance = new AudioSpeedTestRepo();

    @WorkerThread
    @Nullable
    public final CdnJsonData getCdnAddress() {
        // This is a blocking call meant for a worker thread; any exception is logged and turned
        // into null, so callers must handle a null result.
        CdnJsonData data;
        try {
            data = Global.getOpenApiModule().getCdnConfig(enabled);
            MLog.i("AudioSpeedTestRepo", "res: " + data);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/speedtest/AudioSpeedTestRepo", "getCdnAddress");
            data = null;
        }
        return data;
    }
}
