/*
 * Supplies the device-identity framework with its storage. Each call asks the application's
 * storage component to create an external-mode store named "identity".
 */
package com.tencent.qqmusicwatch.manager;

import com.tencent.blackkey.backend.frameworks.fingerprint.IDeviceInfoManagerConfig;
import com.tencent.blackkey.component.storage.Storage;
import com.tencent.blackkey.component.storage.StoreMode;
import com.tencent.qqmusicwatch.MusicApplication;

import org.jetbrains.annotations.NotNull;

/**
 * Config for DeviceInfo Manager
 */

public final class DeviceInfoManagerConfig implements IDeviceInfoManagerConfig {
    @NotNull
    @Override
    public final Storage getIdentityStorage() {
        return MusicApplication.Companion.get().getStorage().create(StoreMode.EXTERNAL, "identity");
    }
}
