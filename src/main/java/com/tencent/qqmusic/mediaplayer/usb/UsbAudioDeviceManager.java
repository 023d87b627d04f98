/*
 * Holds one eagerly created shared instance, reached through getInstance, whose isAvailable check
 * always answers false.
 */
package com.tencent.qqmusic.mediaplayer.usb;

public class UsbAudioDeviceManager {
    public String TAG = "UsbAudioDeviceManager";

    public static UsbAudioDeviceManager instance = new UsbAudioDeviceManager();

    public static UsbAudioDeviceManager getInstance() {
        return instance;
    }

    /**
     * USB设备是否可用
     */
    public boolean isAvailable() {
        return false;
    }

}
