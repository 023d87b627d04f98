/*
 * Nests the context as plain Serializable parts: camera, microphone and bluetooth share State, and
 * battery holds power and mode.
 */
package com.tencent.ai.tvs.capability.devicecontrol.data;

import com.tencent.ai.tvs.core.data.MessageBody;

import java.io.Serializable;

/** The DeviceControl context: monitor, camera, microphone, bluetooth and battery. */
public class DeviceStateMessageBody extends MessageBody {
    public Monitor monitor;
    public State camera;
    public State microphone;
    public State bluetooth;
    public Battery battery;

    public static class State implements Serializable {
        public String state;
    }

    /**
     * Monitor extends State, so a monitor entry carries its state string plus a brightness.
     */
    public static class Monitor extends State {
        public long brightness;
    }

    public static class Battery implements Serializable {
        public long power;
        public String mode;
    }
}
