/*
 * Supplies the model name and model aliases that DeviceInfo returns.
 */
package com.tencent.qqmusiccommon.device;

public interface DeviceInfoProvider {
    String getModel();

    String[] getModelAliases();
}
