/*
 * Carries one field, the unique id of a Bluetooth device.
 */
package com.tencent.ai.tvs.capability.bluetooth.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class BluetoothStreamingMessageBody extends MessageBody {
    public String uniqueDeviceId;
}
