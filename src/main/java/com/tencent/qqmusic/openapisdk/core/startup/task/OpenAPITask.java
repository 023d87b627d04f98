/*
 * Wires the SDK's API implementations into Global so that modules can look them up later. Each
 * registration pulls its implementation from an OpenApiSDK accessor. Some are wrapped in a module
 * object and some are registered directly. Some are keyed by their class through
 * registerApi$entry_release. Tasks that call Global.getLoginModuleApi, such as the login and
 * init-report tasks, rely on the login module registered here.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task;

import com.tencent.qqmusic.openapisdk.business_common.Global;
import com.tencent.qqmusic.openapisdk.business_common.listentogether.ListenTogetherModule;
import com.tencent.qqmusic.openapisdk.business_common.login.LoginModuleApi;
import com.tencent.qqmusic.openapisdk.business_common.network.traffic.TrafficModuleApi;
import com.tencent.qqmusic.openapisdk.business_common.openapi.OpenApiModule;
import com.tencent.qqmusic.openapisdk.business_common.report.ReportModuleApi;
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK;
import com.tencent.qqmusic.openapisdk.core.player.soundeffects.EqualizerApi;
import com.tencent.qqmusic.openapisdk.core.player.soundeffects.SoundEffectApi;
import com.tencent.qqmusic.openapisdk.core.startup.TaskConfig;

public final class OpenAPITask extends BaseSyncTask {

    public OpenAPITask() {
        super(TaskConfig.OPEN_API_TASK);
    }

    @Override // com.tencent.qqmusic.openapisdk.core.startup.task.BaseSyncTask
    public void run() {
        // Module wrappers here and below get the same accessor's result for both constructor
        // arguments.
        Global.registerOpenApiModule(new OpenApiModule(OpenApiSDK.INSTANCE.getOpenApiImpl$entry_release(), OpenApiSDK.INSTANCE.getOpenApiImpl$entry_release()));
        Global.registerReportModuleApi(new ReportModuleApi(OpenApiSDK.INSTANCE.getReportApiImpl$entry_release(), OpenApiSDK.INSTANCE.getReportApiImpl$entry_release()));
        Global.registerLoginModuleApi(new LoginModuleApi(OpenApiSDK.INSTANCE.getLoginApiImpl$entry_release(), OpenApiSDK.INSTANCE.getLoginApiImpl$entry_release()));
        Global.registerNetworkApi(OpenApiSDK.INSTANCE.getCycloneImpl$entry_release());
        // Class-keyed registration; later lookups use TrafficModuleApi.class as the key.
        Global.INSTANCE.registerApi$entry_release(TrafficModuleApi.class, new TrafficModuleApi(OpenApiSDK.INSTANCE.getTrafficApi$entry_release(), OpenApiSDK.INSTANCE.getTrafficApi$entry_release()));
        Global.registerPartnerLogin(OpenApiSDK.INSTANCE.getPartnerApi$entry_release());
        Global.registerNetworkRequestApi(OpenApiSDK.INSTANCE.getNetworkRequestApi$entry_release());
        Global.registerDownloadApi(OpenApiSDK.INSTANCE.getDownloadApi$entry_release());
        // The equalizer and sound-effect implementations are registered as they are under their
        // interface class, not wrapped in a module.
        Global.INSTANCE.registerApi$entry_release(EqualizerApi.class, OpenApiSDK.INSTANCE.getEqualizerApiImpl$entry_release());
        Global.INSTANCE.registerApi$entry_release(SoundEffectApi.class, OpenApiSDK.INSTANCE.getSoundEffectApiImpl$entry_release());
        // ListenTogetherModule wraps the AI listen-together implementation, which again is passed
        // for both arguments.
        Global.INSTANCE.registerApi$entry_release(ListenTogetherModule.class, new ListenTogetherModule(OpenApiSDK.INSTANCE.getAiListenTogetherImpl$entry_release(), OpenApiSDK.INSTANCE.getAiListenTogetherImpl$entry_release()));
    }
}
