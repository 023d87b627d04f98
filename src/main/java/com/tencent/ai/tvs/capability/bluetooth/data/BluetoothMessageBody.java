/*
 * Message body for bluetooth state, carrying the paired devices, the currently active device and a
 * payload that holds only a friendly name; the nested payload classes are Serializable so each
 * piece can be stored or passed on alone.
 */
package com.tencent.ai.tvs.capability.bluetooth.data;

import com.tencent.ai.tvs.core.data.MessageBody;

import java.io.Serializable;
import java.util.List;

public class BluetoothMessageBody extends MessageBody {

    /**
     * None of the three fields is initialized, so a new body has null here and in activeDevice and
     * alexaDevice until they are filled in.
     */
    public List<BluetoothDevicePayload> pairedDevices;
    public ActiveDevicePayload activeDevice;
    public AlexaDevicePayload alexaDevice;

    public static class BluetoothDevicePayload implements Serializable {

        public String uniqueDeviceId;
        public String friendlyName;
        public List<SupportedProfilesPayload> supportedProfiles;
    }

    public static class AlexaDevicePayload implements Serializable {
        public String friendlyName;
    }

    public static class ActiveDevicePayload implements Serializable {
        public String uniqueDeviceId;
        public String friendlyName;
        public List<SupportedProfilesPayload> supportedProfiles;
        public String streaming;
    }

    public static class SupportedProfilesPayload implements Serializable {

        public String name;
        public String version;

        private String getName() {
            return name;
        }

        private void setName(String name) {
            this.name = name;
        }

        private String getVersion() {
            return version;
        }

        private void setVersion(String version) {
            this.version = version;
        }
    }
}
