/*
 * Reports open flags for monitor, camera, microphone and bluetooth, battery power and power
 * saving, and reads or sets brightness and sleep.
 */
package com.tencent.ai.tvs.tvsinterface;

/** What the device offers to the DeviceControl capability. */
public interface IDeviceControl {
    boolean isMonitorOpen();

    long getBrightness();

    void setBrightness(long brightness);

    boolean isCameraOpen();

    boolean isMicrophoneOpen();

    boolean isBluetoothOpen();

    long getBatteryPower();

    boolean isPowerSaving();

    boolean setSleep();

    boolean deleteSleep();
}
