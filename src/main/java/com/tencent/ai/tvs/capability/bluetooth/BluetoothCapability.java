/*
 * Bridges Bluetooth audio into the assistant's media channel, reports Bluetooth device state, and
 * answers media-control directives with success or failure events. getContext turns the paired and
 * active devices from BluetoothAbility into a "BluetoothState" context. For a Play directive,
 * requestChannelForPlay clears the media channel and every higher channel, and then startPlay
 * either reports the result at once or sets needStartPlay so the observer's onForeground reports
 * it later. Stop, Previous and Next only send an event that reflects the matching can* check.
 * setStreamingState sends StreamingStarted or StreamingEnded events when the state moves into or
 * out of "ACTIVE".
 */
package com.tencent.ai.tvs.capability.bluetooth;

import com.tencent.ai.tvs.observer.MediaChannelObserver;
import com.tencent.ai.tvs.capability.audiocommon.data.PlayerInfo;
import com.tencent.ai.tvs.capability.bluetooth.data.BluetoothMessageBody;
import com.tencent.ai.tvs.capability.bluetooth.data.BluetoothStreamingMessageBody;
import com.tencent.ai.tvs.capability.system.TVSDirectiveException;
import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.capabilities.Capability;
import com.tencent.ai.tvs.core.capabilities.Capability.CapabilityHost;
import com.tencent.ai.tvs.core.channel.ChannelController;
import com.tencent.ai.tvs.core.channel.MediaChannel;
import com.tencent.ai.tvs.core.data.CapabilityContext;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.core.data.Event;
import com.tencent.ai.tvs.core.data.Header;
import com.tencent.ai.tvs.core.data.UUIDHeader;
import com.tencent.ai.tvs.core.playback.ChannelManager;
import com.tencent.ai.tvs.tvsinterface.BluetoothAbility;
import com.tencent.ai.tvs.tvsinterface.EmptyMediaPlayerListener;
import com.tencent.ai.tvs.tvsinterface.ErrorListener;
import com.tencent.ai.tvs.tvsinterface.PlayItem;
import com.tencent.ai.tvs.tvsinterface.PlayListInfo2;
import com.tencent.ai.tvs.vdpsvoiceinput.log.VdpsLogger;

import java.util.ArrayList;
import java.util.List;

public final class BluetoothCapability extends Capability {
    private static final String TAG = "BluetoothCapability";
    private ChannelController mediaChannel;
    private BluetoothAbility bluetoothAbility;
    /**
     * Only ever compared against "ACTIVE", so every other value, including null, counts as not
     * streaming; it is replaced on each setStreamingState call.
     */
    public String streamingState = "INACTIVE";
    private MediaChannelObserver channelAgent;
    /**
     * Set by startPlay when the media channel is inactive and read by the observer's onForeground,
     * which completes the deferred Play report.
     */
    boolean needStartPlay;
    /**
     * Registered on the media channel in the constructor only when that channel is non-null.
     */
    private BluetoothPlayerListener playerListener = new BluetoothPlayerListener();

    public BluetoothCapability(ChannelController mediaChannel, RequestSender requestSender,
                               CapabilityHost capabilityHost, BluetoothAbility bluetoothAbility) {
        super("Bluetooth", requestSender, capabilityHost);
        VdpsLogger.info(TAG, "BluetoothCapability ");
        this.bluetoothAbility = bluetoothAbility;
        this.mediaChannel = mediaChannel;
        // With a null media channel, channelAgent stays null and no listener is registered, so
        // requestChannelForPlay and startPlay must not be called.
        if (this.mediaChannel != null) {
            this.channelAgent = new MediaChannelObserver(this.mediaChannel, false, requestSender) {
                @Override
                public final PlayerInfo getPlayerInfo(boolean forceRefresh) {
                    // A non-forced query yields no player info; a forced one yields a fixed record
                    // with offset -1, an empty activity and type "AudioPlayer".
                    if (!forceRefresh) {
                        return null;
                    } else {
                        PlayerInfo playerInfo = new PlayerInfo();
                        playerInfo.offsetInMillseconds = -1L;
                        playerInfo.playerActivity = "";
                        playerInfo.type = "AudioPlayer";
                        return playerInfo;
                    }
                }

                @Override
                public final void onForeground(String type) {
                    VdpsLogger.info("BluetoothCapability", "onForeground channelName : " + type + " needStartPlay = " + BluetoothCapability.this.needStartPlay);
                    // Reports the Play result only when startPlay earlier found the channel
                    // inactive; super.onForeground is not called here.
                    if (BluetoothCapability.this.needStartPlay) {
                        BluetoothCapability.this.startPlay();
                    }

                }

                @Override
                public final void onBackground(String type) {
                    VdpsLogger.info("BluetoothCapability", "onBackground channelName : " + type);
                    super.onBackground(type);
                }

                @Override
                public final void onFocusChanged(String type, boolean isTop) {
                    super.onFocusChanged(type, isTop);
                    VdpsLogger.info("BluetoothCapability", "onTopAudioChanged channelName : " + type + " top = " + isTop);
                }

                @Override
                public final boolean canInterrupt() {
                    return false;
                }

                @Override
                public final void onForceExited(String type) {
                    VdpsLogger.info("BluetoothCapability", "onForceExited channelName : " + type);
                    // A forced exit only reaches exitMediaControl, which just logs.
                    BluetoothCapability.this.exitMediaControl();
                }
            };
            this.mediaChannel.addListener(this.playerListener);
        }

    }

    /**
     * Returns null for a null device. The streaming flag is read from bluetoothAbility at call
     * time, so this needs a non-null ability; getContext checks for that before calling. Each
     * PlayItem becomes one profile, with its name as the name and its id as the version.
     */
    private BluetoothMessageBody.ActiveDevicePayload buildActiveDevicePayload(PlayListInfo2 activeDevice) {
        VdpsLogger.info("BluetoothCapability", "getActiveDevicePayload device : " + activeDevice);
        if (null == activeDevice) {
            return null;
        } else {
            BluetoothMessageBody.ActiveDevicePayload activeDevicePayload = new BluetoothMessageBody.ActiveDevicePayload();
            activeDevicePayload.uniqueDeviceId = activeDevice.getId();
            activeDevicePayload.friendlyName = activeDevice.getTitle();
            activeDevicePayload.streaming = this.bluetoothAbility.isStreaming();
            List<BluetoothMessageBody.SupportedProfilesPayload> supportedProfiles = new ArrayList<>();

            for (PlayItem p : activeDevice.getItems()) {
                BluetoothMessageBody.SupportedProfilesPayload resultProfile = new BluetoothMessageBody.SupportedProfilesPayload();
                resultProfile.name = p.name;
                resultProfile.version = p.getId();
                supportedProfiles.add(resultProfile);
            }

            activeDevicePayload.supportedProfiles = supportedProfiles;
            return activeDevicePayload;
        }
    }

    /**
     * A null list yields null, not an empty list. The output keeps the input order, and a null
     * device entry becomes a null element, because buildBluetoothDevicePayload returns null for
     * it; for example, [a, null] gives [payloadA, null].
     */
    private List<BluetoothMessageBody.BluetoothDevicePayload> buildDevicePayloadList(List<PlayListInfo2> pairedDevices) {
        if (pairedDevices == null) {
            VdpsLogger.info("BluetoothCapability", "gethDeviceListPayload devices is null ");
            return null;
        } else {
            VdpsLogger.info("BluetoothCapability", "gethDeviceListPayload devices size : " + pairedDevices.size());
            List<BluetoothMessageBody.BluetoothDevicePayload> result = new ArrayList<>();

            for (PlayListInfo2 device : pairedDevices) {
                result.add(buildBluetoothDevicePayload(device));
            }

            return result;
        }
    }

    private static BluetoothMessageBody.AlexaDevicePayload buildAlexaDevicePayload(String name) {
        VdpsLogger.info("BluetoothCapability", "getAlexaDevicePayload friendlyName : " + name);
        BluetoothMessageBody.AlexaDevicePayload alexaDevicePayload = new BluetoothMessageBody.AlexaDevicePayload();
        alexaDevicePayload.friendlyName = name;
        return alexaDevicePayload;
    }

    /**
     * Uses the same field and profile mapping as buildActiveDevicePayload, but has no streaming
     * flag and needs no BluetoothAbility.
     */
    private static BluetoothMessageBody.BluetoothDevicePayload buildBluetoothDevicePayload(PlayListInfo2 device) {
        VdpsLogger.info("BluetoothCapability", "getBluetoothDevicePayload device : " + device);
        if (null == device) {
            return null;
        } else {
            BluetoothMessageBody.BluetoothDevicePayload bluetoothDevicePayload = new BluetoothMessageBody.BluetoothDevicePayload();
            bluetoothDevicePayload.uniqueDeviceId = device.getId();
            bluetoothDevicePayload.friendlyName = device.getTitle();
            List<BluetoothMessageBody.SupportedProfilesPayload> supportedProfiles = new ArrayList<>();

            for (PlayItem profile : device.getItems()) {
                BluetoothMessageBody.SupportedProfilesPayload supportedProfilesPayload = new BluetoothMessageBody.SupportedProfilesPayload();
                supportedProfilesPayload.name = profile.name;
                supportedProfilesPayload.version = profile.getId();
                supportedProfiles.add(supportedProfilesPayload);
            }

            bluetoothDevicePayload.supportedProfiles = supportedProfiles;
            return bluetoothDevicePayload;
        }
    }

    /**
     * The event has a fresh UUID header and no payload; if mChannelConfig is null, the event is
     * silently not sent.
     */
    private void sendMediaControlEvent(String name) {
        VdpsLogger.info("BluetoothCapability", "sendMediaControlEvent : " + name + " messageSender = " + this.mChannelConfig);
        if (this.mChannelConfig != null) {
            Header header = new UUIDHeader("Bluetooth", name);
            this.mChannelConfig.sendEvent(new Event(header, null));
        }

    }

    private void sendPlayResult(boolean result) {
        // Each result helper maps true to the "Succeeded" event name and false to the "Failed" one
        // for its action.
        String name = result ? "MediaControlPlaySucceeded" : "MediaControlPlayFailed";
        this.sendMediaControlEvent(name);
    }

    private void sendStopResult(boolean result) {
        String name = result ? "MediaControlStopSucceeded" : "MediaControlStopFailed";
        this.sendMediaControlEvent(name);
    }

    private void sendNextResult(boolean result) {
        String name = result ? "MediaControlNextSucceeded" : "MediaControlNextFailed";
        this.sendMediaControlEvent(name);
    }

    private void sendPreviousResult(boolean result) {
        String name = result ? "MediaControlPreviousSucceeded" : "MediaControlPreviousFailed";
        this.sendMediaControlEvent(name);
    }

    /**
     * Follows the same two steps as the Play directive: clear the channels first, then start or
     * defer the play report.
     */
    private void requestPlay() {
        this.requestChannelForPlay(true);
        this.startPlay();
    }

    private void reportStopStatus() {
        // A missing BluetoothAbility counts as a failure, so a Failed event is still sent; the two
        // report methods below follow the same rule.
        boolean canStop = this.bluetoothAbility != null && this.bluetoothAbility.canStop();
        this.sendStopResult(canStop);
    }

    private void reportNextStatus() {
        boolean canNext = this.bluetoothAbility != null && this.bluetoothAbility.canNext();
        this.sendNextResult(canNext);
    }

    private void reportPreviousStatus() {
        boolean canPrevious = this.bluetoothAbility != null && this.bluetoothAbility.canPrevious();
        this.sendPreviousResult(canPrevious);
    }

    private void exitMediaControl() {
        // Only logs; it is reached from a forced channel exit, from Bluetooth being turned off,
        // and from the player listener's onResume.
        VdpsLogger.info("BluetoothCapability", "exitBluetoothMediaControll");
    }

    @Override
    public final CapabilityContext getContext() {
        if (null == this.bluetoothAbility) {
            VdpsLogger.warning("BluetoothCapability", "clientContext mBluetoothAbility is null");
            return null;
        } else {
            Header header = new Header("Bluetooth", "BluetoothState");
            BluetoothMessageBody payload = new BluetoothMessageBody();
            String alexaDeviceName = this.bluetoothAbility.getDeviceName();
            payload.alexaDevice = buildAlexaDevicePayload(alexaDeviceName);
            payload.pairedDevices = this.buildDevicePayloadList(this.bluetoothAbility.getPairedDevices());
            payload.activeDevice = this.buildActiveDevicePayload(this.bluetoothAbility.getActiveDevice());
            return new CapabilityContext(header, payload);
        }
    }

    @Override
    public final void handleDirective(Directive directive, boolean inCustomControl, ErrorListener errorListener) throws TVSDirectiveException {
        boolean canStop;
        String name = directive.header.name;
        VdpsLogger.info("BluetoothCapability", "handleDirective : " + name + " rawMessage = " + directive.pendingId);
        if (name.equals("Play")) {
            this.requestChannelForPlay(true);
            startPlay();
        } else {
            if (name.equals("Stop")) {
                canStop = this.bluetoothAbility != null && this.bluetoothAbility.canStop();
                this.sendMediaControlEvent(canStop ? "MediaControlStopSucceeded" : "MediaControlStopFailed");
            } else {
                boolean canPrevious;
                if (name.equals("Previous")) {
                    canPrevious = this.bluetoothAbility != null && this.bluetoothAbility.canPrevious();
                    this.sendMediaControlEvent(canPrevious ? "MediaControlPreviousSucceeded" : "MediaControlPreviousFailed");
                } else {
                    if (name.equals("Next")){
                        canPrevious = this.bluetoothAbility != null && this.bluetoothAbility.canNext();
                        this.sendMediaControlEvent(canPrevious ? "MediaControlNextSucceeded" : "MediaControlNextFailed");
                    } else {
                        throw new TVSDirectiveException(TVSDirectiveException.ExceptionType.UNSUPPORTED_OPERATION, "bluetooth can not handle the directive");
                    }

                }
            }
        }
    }

    public final void setStreamingState(String newState) {
        VdpsLogger.info("BluetoothCapability", "sendStreamingChangedEvent new state = " + newState + " current state = " + this.streamingState);
        // Sends StreamingStarted only on a move from non-ACTIVE to ACTIVE and StreamingEnded only
        // on a move from ACTIVE to non-ACTIVE; for example, "INACTIVE" then "ACTIVE" starts, and
        // "ACTIVE" then "PAUSED" ends. Repeating the same state sends nothing.
        if (!"ACTIVE".equals(newState) || "ACTIVE".equals(this.streamingState)) {
            if (!"ACTIVE".equals(newState) && "ACTIVE".equals(this.streamingState)) {
                this.sendStreamingEndedEvent();
            }
        } else {
            this.sendStreamingStartedEvent();
        }

        // The new state is stored after any event is sent, whether or not it changed.
        this.streamingState = newState;
    }

    public final void onBluetoothStateChanged(boolean isOpen) {
        VdpsLogger.info("BluetoothCapability", "onBluetoothStateChanged isOpen = " + isOpen);
        // Opening Bluetooth does nothing here; only a close leads to exitMediaControl.
        if (!isOpen) {
            this.exitMediaControl();
        }

    }

    // The dialog channel is always skipped, whatever the argument says.
    public final void requestChannelForPlay(boolean skipDialogChannel) {
        VdpsLogger.info("BluetoothCapability", new StringBuilder().append("onPlayAudio skipDialogChannel : ").append(true).toString());
        // First removes this capability's own observer from the media channel, then asks the
        // channel manager to exit every channel whose priority is above Bluetooth's.
        this.mediaChannel.exit(this.channelAgent, true);
        ChannelManager channelManager = this.mHost.getChannelManager();
        // Without a channel manager, only the media-channel exit takes place.
        if (null != channelManager) {
            channelManager.exitHigherChannels(MediaChannel.BLUETOOTH.priority, true);
        }

    }

    /**
     * When the channel is inactive, the report waits for onForeground. When it is active, the flag
     * is cleared first, so a later foreground callback does not send the Play result a second
     * time.
     */
    void startPlay() {
        VdpsLogger.info("BluetoothCapability", "startPlay isForeground : " + this.mediaChannel.isActive());
        if (!this.mediaChannel.isActive()) {
            this.needStartPlay = true;
        } else {
            this.needStartPlay = false;
            // A missing BluetoothAbility reports MediaControlPlayFailed.
            boolean canPlay = this.bluetoothAbility != null && this.bluetoothAbility.canPlay();
            this.sendPlayResult(canPlay);
        }

    }

    /**
     * Unlike sendMediaControlEvent, this does not check mChannelConfig, so it expects that field
     * to be set. uniqueDeviceId is null when there is no ability or no active device.
     */
    public final void sendStreamingStartedEvent() {
        VdpsLogger.info("BluetoothCapability", "sendStreamingStartedEvent");
        Header header = new UUIDHeader("Bluetooth", "StreamingStarted");
        BluetoothStreamingMessageBody eventPayload = new BluetoothStreamingMessageBody();
        PlayListInfo2 activeDevice = this.bluetoothAbility == null ? null : this.bluetoothAbility.getActiveDevice();
        eventPayload.uniqueDeviceId = activeDevice == null ? null : activeDevice.getId();
        this.mChannelConfig.sendEvent(new Event(header, eventPayload));
    }

    /**
     * Builds the same payload as sendStreamingStartedEvent under the name "StreamingEnded", with
     * the same need for mChannelConfig.
     */
    public final void sendStreamingEndedEvent() {
        VdpsLogger.info("BluetoothCapability", "sendStreamingEndedEvent");
        Header header = new UUIDHeader("Bluetooth", "StreamingEnded");
        BluetoothStreamingMessageBody eventPayload = new BluetoothStreamingMessageBody();
        PlayListInfo2 activeDevice = this.bluetoothAbility == null ? null : this.bluetoothAbility.getActiveDevice();
        eventPayload.uniqueDeviceId = activeDevice == null ? null : activeDevice.getId();
        this.mChannelConfig.sendEvent(new Event(header, eventPayload));
    }

    @Override
    public final void onDeactivate() {
        // Nulling the channel makes a second deactivate a no-op, but any later Play path would
        // then dereference a null channel.
        if (null != this.mediaChannel) {
            this.mediaChannel.exit(this.channelAgent, false);
            this.mediaChannel = null;
        }

    }

    /**
     * Listener registered on the media channel; a resume callback leads only to exitMediaControl.
     */
    public final class BluetoothPlayerListener extends EmptyMediaPlayerListener {
        @Override
        public final void onResume(String source) {
            VdpsLogger.debug("BluetoothCapability", "BluetoothPlayerListener onStopped()");
            BluetoothCapability.this.exitMediaControl();
        }
    }
}
