/*
 * A lazily created singleton that reports the device model. It delegates to an optional
 * DeviceInfoProvider, falling back to Build.MODEL for the model, or to null for aliases, when no
 * provider is set.
 */
package com.tencent.qqmusiccommon.device;

import android.os.Build;

public class DeviceInfo {
    private static DeviceInfo instance;

    public DeviceInfoProvider provider;

    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                // Checked again under the class lock, so a thread that waited on the lock does not
                // create a second instance.
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    private void setProvider(DeviceInfoProvider provider) {
        this.provider = provider;
    }

    public final String getModel() {
        if (provider != null) {
            return provider.getModel();
        }
        return Build.MODEL;
    }

    public final String[] getModelAliases() {
        if (provider != null) {
            return provider.getModelAliases();
        }
        return null;
    }
}
