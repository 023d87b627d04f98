/*
 * Loads the network base and WNS lite native libraries in list order. On success it waits for SDK
 * init end and then connects the first IWnsService registered with HologramManager. The connection
 * is made only when such a service exists and InitConfig asks for the WNS push service; otherwise
 * it only logs. A load failure is logged and nothing more happens.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK;
import com.tencent.qqmusic.openapisdk.core.startup.TaskConfig;
import com.tencent.qqmusic.openapisdk.hologram.HologramManager;
import com.tencent.qqmusic.openapisdk.hologram.service.IWnsService;
import com.tencent.qqmusicsdk.load_so.ISoLoadCallback;
import com.tencent.qqmusicsdk.load_so.mediaplayer.SoLibraryManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.Nullable;

public final class WnsTask extends BaseBootTask {

    public WnsTask() {
        super(TaskConfig.WNS_TASK);
    }

    @Override
    public void run() {
        // The list order sets the load order: net base first, then WNS lite.
        SoLibraryManager.loadSoListSequentially(CollectionsKt.listOf(SoLibraryManager.getNetBaseName(), SoLibraryManager.getWnsLiteName()), 0, new ISoLoadCallback() {
            @Override
            public void onLoadSuccess(@Nullable String libName, int version) {
                // Registered from inside the load callback, so connecting needs both a successful
                // library load and the init-end callback.
                OpenApiSDK.INSTANCE.addInitEndCallback(new OpenApiSDK.InitEndCallback() {
                    @Override
                    public void onInitEnd() {
                        MLog.info("WnsTask", "[onLoadSuccess] initNetwork");
                        Iterable services = HologramManager.INSTANCE.getServices();
                        Collection arrayList = new ArrayList();
                        // Keeps only IWnsService instances; if there are several, only the first
                        // in getServices order is used.
                        for (Object obj : services) {
                            if (obj instanceof IWnsService) {
                                arrayList.add(obj);
                            }
                        }
                        IWnsService iWnsService = (IWnsService) CollectionsKt.firstOrNull((List) arrayList);
                        if (iWnsService != null && WnsTask.this.getInitConfig().getNeedWnsPushService()) {
                            iWnsService.connect();
                            return;
                        }
                        // Reached when no service is found or the push service is not wanted; the
                        // logged flag shows which case it was.
                        MLog.info("WnsTask", "iWnsService is null, needWnsPushService = " + WnsTask.this.getInitConfig().getNeedWnsPushService());
                    }
                });
            }

            @Override
            public void onLoadError(@Nullable String libName, int version, @Nullable String error) {
                // Only logs: no init-end callback is added on this path, so no connection is made
                // from it.
                MLog.info("WnsTask", "[onLoadFailure] " + libName + "," + error);
            }
        });
    }
}
