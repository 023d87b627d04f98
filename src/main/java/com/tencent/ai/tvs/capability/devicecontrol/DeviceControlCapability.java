/*
 * Bridges device-control directives from the TvsDeviceControl namespace to an IDeviceControl
 * backend and reports device state back. getContext polls deviceApi for monitor, camera,
 * microphone, bluetooth and battery state to build a DeviceState context. handleDirective
 * dispatches on the directive name, calls deviceApi for brightness and sleep changes, and sends
 * events through mChannelConfig. Every event that carries a state reads it back from deviceApi at
 * send time, not from the directive. With a null deviceApi the context holds empty sections and
 * directives are ignored; with a null mChannelConfig events are dropped.
 */
package com.tencent.ai.tvs.capability.devicecontrol;

import com.tencent.ai.tvs.capability.devicecontrol.data.BrightnessMessageBody;
import com.tencent.ai.tvs.capability.devicecontrol.data.DeviceStateMessageBody;
import com.tencent.ai.tvs.capability.devicecontrol.data.PageInfoMessageBody;
import com.tencent.ai.tvs.capability.devicecontrol.data.RestartTypeMessageBody;
import com.tencent.ai.tvs.capability.devicecontrol.data.ShutdownTypeMessageBody;
import com.tencent.ai.tvs.capability.devicecontrol.data.StateMessageBody;
import com.tencent.ai.tvs.capability.devicecontrol.data.TokenMessageBody;
import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.capabilities.Capability;
import com.tencent.ai.tvs.core.capabilities.Capability.CapabilityHost;
import com.tencent.ai.tvs.core.data.CapabilityContext;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.core.data.Event;
import com.tencent.ai.tvs.core.data.Header;
import com.tencent.ai.tvs.core.data.MessageBody;
import com.tencent.ai.tvs.core.data.UUIDHeader;
import com.tencent.ai.tvs.tvsinterface.IDeviceControl;
import com.tencent.ai.tvs.tvsinterface.ErrorListener;
import com.tencent.ai.tvs.util.Logger;

/**
 * 设备控制
 */
public final class DeviceControlCapability extends Capability {

    private static final String NAMESPACE = "TvsDeviceControl";

    private static final String TAG = "DeviceControlCapability";

    /**
     * Directive names matched by handleDirective; DeviceState also serves as the context header
     * name.
     */
    private static final String NAME_DEVICE_STATE = "DeviceState";
    private static final String NAME_REBOOT = "Reboot";
    private static final String NAME_SHUTDOWN = "Shutdown";
    private static final String NAME_SET_BRIGHTNESS = "SetBrightness";
    private static final String NAME_ADJUST_BRIGHTNESS = "AdjustBrightness";
    private static final String NAME_OPEN_BLUETOOTH = "OpenBluetooth";
    private static final String NAME_CLOSE_BLUETOOTH = "CloseBluetooth";
    private static final String NAME_CLOSE_MONITOR = "CloseMonitor";
    private static final String NAME_OPEN_CAMERA = "OpenCamera";
    private static final String NAME_CLOSE_CAMERA = "CloseCamera";
    private static final String NAME_CHANGE_PAGE = "ChangePage";
    private static final String NAME_CHANGE_WALL_PAPER = "ChangeWallPaper";
    private static final String NAME_SET_SLEEP = "SetSleep";
    private static final String NAME_CLOSE_WIFI = "CloseWifi";
    private static final String NAME_DELETE_SLEEP = "DeleteSleep";
    private static final String NAME_CLOSE_MICROPHONE = "CloseMicrophone";

    /**
     * Event names sent back after a directive; each carries a state or brightness read from
     * deviceApi.
     */
    private static final String NAME_BRIGHTNESS_CHANGED = "BrightnessChanged";
    private static final String NAME_BLUETOOTH_CHANGED = "BluetoothChanged";
    private static final String NAME_MONITOR_CHANGED = "MonitorChanged";
    private static final String NAME_CAMERA_CHANGED = "CameraChanged";
    private static final String NAME_MICROPHONE_CHANGED = "MicrophoneChanged";

    /**
     * Values written into state fields: Open or Closed for on/off parts, POWER_SAVING or GENERAL
     * for the battery mode.
     */
    private static final String STATE_OPEN = "Open";
    private static final String STATE_CLOSED = "Closed";
    private static final String STATE_POWER_SAVING = "POWER_SAVING";
    private static final String STATE_GENERAL = "GENERAL";

    /**
     * Sub-type values read from Reboot, Shutdown and ChangePage bodies, plus the event names used
     * to answer SetSleep and DeleteSleep.
     */
    private static final String TYPE_INFORMATION = "INFORMATION";
    private static final String TYPE_EXECUTE = "EXECUTE";
    private static final String TYPE_CANCEL = "CANCEL";
    private static final String TYPE_BACK = "Back";
    private static final String TYPE_EXIT = "Exit";
    private static final String TYPE_BACK_TO_HOME = "BackToHome";
    private static final String TYPE_OPEN_PAGE = "OpenPage";
    private static final String TYPE_OPEN_THIS = "OpenThis";
    private static final String TYPE_SET_SLEEP_SUCCEEDED = "SetSleepSucceeded";
    private static final String TYPE_SET_SLEEP_FAILED = "SetSleepFailed";
    private static final String TYPE_DELETE_SLEEP_SUCCEEDED = "DeleteSleepSucceeded";
    private static final String TYPE_DELETE_SLEEP_FAILED = "DeleteSleepFailed";

    /**
     * Device backend; when null, the context has empty sections and every directive is ignored. It
     * is public and mutable, so it can be replaced after construction.
     */
    public IDeviceControl deviceApi;

    /**
     * deviceApi is stored as given, null included.
     */
    public DeviceControlCapability(RequestSender requestSender, CapabilityHost capabilityHost, IDeviceControl deviceApi) {
        super(NAMESPACE, requestSender, capabilityHost);
        this.deviceApi = deviceApi;
    }

    @Override
    public CapabilityContext getContext() {
        // Builds the DeviceState context. Each section object is created even without a backend,
        // so the payload always has monitor, camera, microphone, bluetooth and battery entries,
        // just with unset fields.
        Header header = new Header(NAMESPACE, NAME_DEVICE_STATE);
        DeviceStateMessageBody payload = new DeviceStateMessageBody();

        // Checked once and reused for every section, so a null backend yields empty sections
        // rather than a NullPointerException.
        boolean capable = deviceApi != null;
        payload.monitor = new DeviceStateMessageBody.Monitor();
        if (capable) {
            // Without a backend the monitor section has neither state nor brightness set.
            payload.monitor.state = deviceApi.isMonitorOpen() ? STATE_OPEN : STATE_CLOSED;
            payload.monitor.brightness = deviceApi.getBrightness();
        }
        payload.camera = new DeviceStateMessageBody.State();
        if (capable) {
            payload.camera.state = deviceApi.isCameraOpen() ? STATE_OPEN : STATE_CLOSED;
        }
        payload.microphone = new DeviceStateMessageBody.State();
        if (capable) {
            payload.microphone.state = deviceApi.isMicrophoneOpen() ? STATE_OPEN : STATE_CLOSED;
        }
        payload.bluetooth = new DeviceStateMessageBody.State();
        if (capable) {
            payload.bluetooth.state = deviceApi.isBluetoothOpen() ? STATE_OPEN : STATE_CLOSED;
        }
        payload.battery = new DeviceStateMessageBody.Battery();
        if (capable) {
            payload.battery.power = deviceApi.getBatteryPower();
            // Mode is POWER_SAVING when isPowerSaving() is true and GENERAL otherwise; power is
            // copied unchanged.
            payload.battery.mode = deviceApi.isPowerSaving() ? STATE_POWER_SAVING : STATE_GENERAL;
        }
        return new CapabilityContext(header, payload);
    }

    @Override
    public void handleDirective(Directive directive, boolean inCustomControl, ErrorListener iDirectiveExection) {
        String directiveName = directive.header.name;
        Logger.info(TAG, "handleDirective : " + directiveName + " rawMessage = " + directive.pendingId);
        Logger.info(TAG, "handleDirective getPayload : " + directive.body.getClass());
        // Without a backend nothing is done and no event is sent, even for directives that only
        // report state.
        if (deviceApi == null) {
            return;
        }
        String token = directive.header.dialogRequestId;
        // Guards the switch below, since switching on a null String throws NullPointerException.
        if (directiveName == null) {
            return;
        }
        switch (directiveName) {
            case NAME_REBOOT: {
                MessageBody payload = directive.body;
                String type = "";
                if (payload instanceof RestartTypeMessageBody) {
                    type = ((RestartTypeMessageBody) payload).type;
                }
                if (type != null) {
                    switch (type) {
                        case TYPE_INFORMATION:
                            break;
                        case TYPE_EXECUTE:
                            break;
                        case TYPE_CANCEL:
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            case NAME_SHUTDOWN: {
                MessageBody payload = directive.body;
                String type = "";
                if (payload instanceof ShutdownTypeMessageBody) {
                    type = ((ShutdownTypeMessageBody) payload).type;

                }
                if (type != null) {
                    switch (type) {
                        case TYPE_INFORMATION:
                            break;
                        case TYPE_EXECUTE:
                            break;
                        case TYPE_CANCEL:
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            case NAME_SET_BRIGHTNESS: {
                MessageBody payload = directive.body;
                if (payload instanceof BrightnessMessageBody) {
                    BrightnessMessageBody messageBody = (BrightnessMessageBody) payload;
                    long brightness = messageBody.brightness;
                    // Only 0..100 inclusive is set and leads to a BrightnessChanged event; 120 or
                    // -1 sends nothing. The event carries the brightness read back from deviceApi.
                    if (deviceApi != null && brightness >= 0 && brightness <= 100) {
                        deviceApi.setBrightness(brightness);
                        sendBrightnessChanged();
                    }
                }
                break;
            }
            case NAME_ADJUST_BRIGHTNESS: {
                MessageBody payload = directive.body;
                if (payload instanceof BrightnessMessageBody) {
                    BrightnessMessageBody messageBody = (BrightnessMessageBody) payload;
                    if (deviceApi != null) {
                        long deltaBrightness = messageBody.brightness;
                        // The body's value is treated as a delta and the result clamped to 0..100:
                        // current 80 with delta 30 gives 110, capped to 100; current 20 with delta
                        // -50 gives -30, raised to 0.
                        long newBrightness = deviceApi.getBrightness() + deltaBrightness;
                        newBrightness = Math.min(100, newBrightness);
                        newBrightness = Math.max(0, newBrightness);
                        deviceApi.setBrightness(newBrightness);
                        // The event carries the brightness read back from deviceApi after the
                        // change, not newBrightness itself.
                        sendBrightnessChanged();
                    }
                }
                break;
            }
            case NAME_CLOSE_MONITOR:
                if (deviceApi != null) {
                    UUIDHeader uuidHeader = new UUIDHeader(NAMESPACE, NAME_MONITOR_CHANGED);
                    StateMessageBody messageBody = new StateMessageBody();
                    // Sends MonitorChanged with the state read from isMonitorOpen(); this case
                    // calls no deviceApi setter.
                    messageBody.state = deviceApi.isMonitorOpen() ? STATE_OPEN : STATE_CLOSED;
                    if (mChannelConfig != null) {
                        mChannelConfig.sendEvent(new Event(uuidHeader, messageBody));
                    }
                }
                break;
            case NAME_CLOSE_CAMERA:
                // Both camera directives send CameraChanged with the state read from deviceApi;
                // the passed flag does not enter the payload.
                sendCameraChanged(false);
                break;
            case NAME_OPEN_CAMERA:
                sendCameraChanged(true);
                break;
            case NAME_CLOSE_MICROPHONE:
                if (deviceApi != null) {
                    UUIDHeader uuidHeader = new UUIDHeader(NAMESPACE, NAME_MICROPHONE_CHANGED);
                    StateMessageBody messageBody = new StateMessageBody();
                    // As with the monitor, the state comes from isMicrophoneOpen() and no setter
                    // is called.
                    messageBody.state = deviceApi.isMicrophoneOpen() ? STATE_OPEN : STATE_CLOSED;
                    if (mChannelConfig != null) {
                        mChannelConfig.sendEvent(new Event(uuidHeader, messageBody));
                    }
                }
                break;
            case NAME_CHANGE_PAGE: {
                MessageBody payload = directive.body;
                String type = "";
                if (payload instanceof PageInfoMessageBody) {
                    PageInfoMessageBody page = (PageInfoMessageBody) payload;
                    type = page.type;
                }
                if (type != null) {
                    switch (type) {
                        case TYPE_BACK:
                            break;
                        case TYPE_EXIT:
                            break;
                        case TYPE_BACK_TO_HOME:
                            break;
                        case TYPE_OPEN_PAGE:
                            break;
                        case TYPE_OPEN_THIS:
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            case NAME_CLOSE_WIFI:
            case NAME_CHANGE_WALL_PAPER:
                break;
            case NAME_OPEN_BLUETOOTH:
                // Both bluetooth directives report the current bluetooth state read from
                // deviceApi; the flag is only logged.
                handleChangeBluetooth(true);
                break;
            case NAME_CLOSE_BLUETOOTH:
                handleChangeBluetooth(false);
                break;
            case NAME_SET_SLEEP: {
                MessageBody payload = directive.body;
                if (payload instanceof TokenMessageBody) {
                    // The boolean from setSleep() picks the event name, so true sends
                    // SetSleepSucceeded; the event echoes the body's token. Bodies of other types
                    // get no call and no event.
                    sendTokenEvent(deviceApi.setSleep() ? TYPE_SET_SLEEP_SUCCEEDED : TYPE_SET_SLEEP_FAILED, ((TokenMessageBody) payload).token);
                }
                 break;
            }
            case NAME_DELETE_SLEEP: {
                MessageBody payload = directive.body;
                if (payload instanceof TokenMessageBody) {
                    // Same pattern for deletion: false from deleteSleep() sends DeleteSleepFailed
                    // with the body's token.
                    sendTokenEvent(deviceApi.deleteSleep() ? TYPE_DELETE_SLEEP_SUCCEEDED : TYPE_DELETE_SLEEP_FAILED, ((TokenMessageBody) payload).token);
                }
                 break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDeactivate() {

    }

    /**
     * Precondition: deviceApi must be non-null, since it is read without a check; handleDirective
     * ensures this for its own calls.
     */
    public void sendBrightnessChanged() {
        UUIDHeader uuidHeader = new UUIDHeader(NAMESPACE, NAME_BRIGHTNESS_CHANGED);
        BrightnessMessageBody messageBody = new BrightnessMessageBody();
        messageBody.brightness = deviceApi.getBrightness();
        if (mChannelConfig != null) {
            mChannelConfig.sendEvent(new Event(uuidHeader, messageBody));
        }
    }

    /**
     * Public way to report bluetooth state outside a directive, with the same non-null deviceApi
     * precondition as sendBrightnessChanged.
     */
    public void sendBluetoothChanged() {
        UUIDHeader uuidHeader = new UUIDHeader(NAMESPACE, NAME_BLUETOOTH_CHANGED);
        StateMessageBody messageBody = new StateMessageBody();
        messageBody.state = deviceApi.isBluetoothOpen() ? STATE_OPEN : STATE_CLOSED;
        if (mChannelConfig != null) {
            mChannelConfig.sendEvent(new Event(uuidHeader, messageBody));
        }
    }

    /**
     * Delegates directly to deviceApi, so calling it with no backend throws NullPointerException.
     */
    public boolean isBluetoothOn() {
        return deviceApi.isBluetoothOpen();
    }

    /**
     * A null backend or a missing channel means no event is sent.
     */
    private void sendCameraChanged(boolean isOpen) {
        if (deviceApi != null) {
            UUIDHeader uuidHeader = new UUIDHeader(NAMESPACE, NAME_CAMERA_CHANGED);
            StateMessageBody messageBody = new StateMessageBody();
            messageBody.state = deviceApi.isCameraOpen() ? STATE_OPEN : STATE_CLOSED;
            if (mChannelConfig != null) {
                mChannelConfig.sendEvent(new Event(uuidHeader, messageBody));
            }
        }
    }

    /**
     * The outcome lives in the event name itself, given as type, while the body carries only the
     * token.
     */
    private void sendTokenEvent(String type, String token) {
        if (mChannelConfig != null) {
            UUIDHeader uuidHeader = new UUIDHeader(NAMESPACE, type);
            TokenMessageBody messageBody = new TokenMessageBody();
            messageBody.token = token;
            mChannelConfig.sendEvent(new Event(uuidHeader, messageBody));
        }
    }

    private void handleChangeBluetooth(boolean isOpen) {
        Logger.info(TAG, "handleChangeBluetooth : " + isOpen);
        if (deviceApi != null) {
            UUIDHeader uuidHeader = new UUIDHeader(NAMESPACE, NAME_BLUETOOTH_CHANGED);
            StateMessageBody messageBody = new StateMessageBody();
            messageBody.state = deviceApi.isBluetoothOpen() ? STATE_OPEN : STATE_CLOSED;
            if (mChannelConfig != null) {
                mChannelConfig.sendEvent(new Event(uuidHeader, messageBody));
            }
        }
    }

    /**
     * Same clamp-to-0..100 adjustment as the AdjustBrightness case; for example, 50 plus -10 gives
     * 40.
     */
    private void handleAdjustBrightness(MessageBody payload) {
        if (payload instanceof BrightnessMessageBody) {
            BrightnessMessageBody messageBody = (BrightnessMessageBody) payload;
            if (deviceApi != null) {
                long deltaBrightness = messageBody.brightness;
                long newBrightness = deviceApi.getBrightness() + deltaBrightness;
                newBrightness = Math.min(100, newBrightness);
                newBrightness = Math.max(0, newBrightness);
                deviceApi.setBrightness(newBrightness);
                sendBrightnessChanged();
            }
        }
    }

    /**
     * Same range rule as the SetBrightness case: values outside 0..100 are ignored and no event is
     * sent.
     */
    private void handleSetBrightness(MessageBody payload) {
        if (payload instanceof BrightnessMessageBody) {
            BrightnessMessageBody messageBody = (BrightnessMessageBody) payload;
            long brightness = messageBody.brightness;
            if (deviceApi != null && brightness >= 0 && brightness <= 100) {
                deviceApi.setBrightness(brightness);
                sendBrightnessChanged();
            }
        }
    }

    private void handleRestartType(String directiveName, MessageBody payload) {
        if (payload instanceof RestartTypeMessageBody) {
            String type = ((RestartTypeMessageBody) payload).type;
            if (type != null) {
                switch (type) {
                    case TYPE_INFORMATION:
                        break;
                    case TYPE_EXECUTE:
                        break;
                    case TYPE_CANCEL:
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void handleShutdownType(String directiveName, MessageBody payload) {
        if (payload instanceof ShutdownTypeMessageBody) {
            ShutdownTypeMessageBody messageBody = (ShutdownTypeMessageBody) payload;
            String type = messageBody.type;
            if (type != null) {
                switch (type) {
                    case TYPE_INFORMATION:
                        break;
                    case TYPE_EXECUTE:
                        break;
                    case TYPE_CANCEL:
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void handlePageInfo(String directiveName, MessageBody payload) {
        if (payload instanceof PageInfoMessageBody) {
            PageInfoMessageBody messageBody = (PageInfoMessageBody) payload;
            String type = messageBody.type;
            if (type != null) {
                switch (type) {
                    case TYPE_BACK:
                        break;
                    case TYPE_EXIT:
                        break;
                    case TYPE_BACK_TO_HOME:
                        break;
                    case TYPE_OPEN_PAGE:
                        break;
                    case TYPE_OPEN_THIS:
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * There is no null check on deviceApi here, so it must be set before calling.
     */
    private void handleSetSleep(MessageBody payload) {
        if (payload instanceof TokenMessageBody) {
            sendTokenEvent(deviceApi.setSleep() ? TYPE_SET_SLEEP_SUCCEEDED : TYPE_SET_SLEEP_FAILED, ((TokenMessageBody) payload).token);
        }
    }

    /**
     * Works like handleSetSleep for deletion, with the same non-null deviceApi precondition.
     */
    private void handleDeleteSleep(MessageBody payload) {
        if (payload instanceof TokenMessageBody) {
            sendTokenEvent(deviceApi.deleteSleep() ? TYPE_DELETE_SLEEP_SUCCEEDED : TYPE_DELETE_SLEEP_FAILED, ((TokenMessageBody) payload).token);
        }
    }

    private void ignoreChange(boolean isOpen) {

    }

    /**
     * Reads the microphone state at send time; nothing is sent without a backend or a channel.
     */
    private void sendMicrophoneChanged(boolean isOpen) {
        if (deviceApi != null) {
            UUIDHeader uuidHeader = new UUIDHeader(NAMESPACE, NAME_MICROPHONE_CHANGED);
            StateMessageBody messageBody = new StateMessageBody();
            messageBody.state = deviceApi.isMicrophoneOpen() ? STATE_OPEN : STATE_CLOSED;
            if (mChannelConfig != null) {
                mChannelConfig.sendEvent(new Event(uuidHeader, messageBody));
            }
        }
    }

    /**
     * Reads the monitor state at send time, with the same guards as sendMicrophoneChanged.
     */
    private void sendMonitorChanged(boolean isOpen) {
        if (deviceApi != null) {
            UUIDHeader uuidHeader = new UUIDHeader(NAMESPACE, NAME_MONITOR_CHANGED);
            StateMessageBody messageBody = new StateMessageBody();
            messageBody.state = deviceApi.isMonitorOpen() ? STATE_OPEN : STATE_CLOSED;
            if (mChannelConfig != null) {
                mChannelConfig.sendEvent(new Event(uuidHeader, messageBody));
            }
        }
    }
}
