package com.tencent.blackkey.backend.frameworks.fingerprint

import com.tencent.blackkey.component.storage.Storage

/** What the host gives DeviceInfoManager: where the device id is kept outside the app's preferences. */
interface IDeviceInfoManagerConfig {
    val identityStorage: Storage
}
