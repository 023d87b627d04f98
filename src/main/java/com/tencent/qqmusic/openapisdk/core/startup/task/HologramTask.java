/*
 * Registers the player helper service with HologramManager, then starts the manager. It passes a
 * Bundle built from InitConfig: the app id, the ANR and native crash switches, and the hardware
 * info. It also passes whether this is the SDK-init process.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task;

import android.content.Context;
import android.os.Bundle;

import com.tencent.qqmusic.openapisdk.business_common.Global;
import com.tencent.qqmusic.openapisdk.core.startup.TaskConfig;
import com.tencent.qqmusic.openapisdk.hologram.HologramManager;
import com.tencent.qqmusic.qplayer.core.impl.MusicPlayerHelperServiceImpl;

import kotlin.Unit;

public final class HologramTask extends BaseSyncTask {

    public HologramTask() {
        super(TaskConfig.HOLOGRAM_TASK);
    }

    @Override // com.tencent.qqmusic.openapisdk.core.startup.task.BaseSyncTask
    public void run() {
        HologramManager hologramManager = HologramManager.INSTANCE;
        // The service is added before onCreate, so it is already registered when the manager is
        // created.
        hologramManager.addService(new MusicPlayerHelperServiceImpl());
        Context context = getContext();
        Bundle bundle = new Bundle();
        bundle.putString("opiAppId", getInitConfig().getOpiAppId());
        bundle.putBoolean("enableAnrReport", getInitConfig().getCrashConfig().getEnableAnrReport());
        bundle.putBoolean("enableNativeCrashReport", getInitConfig().getCrashConfig().getEnableNativeCrashReport());
        bundle.putString("devicemodel", getInitConfig().getDeviceConfigInfo().getHardwareInfo());
        Unit unit = Unit.INSTANCE;
        hologramManager.onCreate(context, bundle, Global.isSdkInitProcess());
    }
}
