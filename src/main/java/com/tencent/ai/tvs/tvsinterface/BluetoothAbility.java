package com.tencent.ai.tvs.tvsinterface;

import java.util.List;

/**
 * What the device's Bluetooth offers to the Bluetooth capability: its name, paired and active
 * devices (id, name and profiles as PlayListInfo2) and which playback commands it can take.
 */
public interface BluetoothAbility {
    String getDeviceName();

    List<PlayListInfo2> getPairedDevices();

    PlayListInfo2 getActiveDevice();

    String isStreaming();

    boolean canPlay();

    boolean canStop();

    boolean canNext();

    boolean canPrevious();
}
