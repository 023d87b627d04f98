/*
 * Maps each directive's namespace and name to the MessageBody subclass its payload is parsed into.
 * The private constructor fills the table once, and getInstance returns the single instance, which
 * is built when the holder class first loads. Directive reads classMap directly using the same
 * concatenated key that register and lookup build, so all three paths agree. A pair that is not
 * registered yields null, and Directive turns that into a bare MessageBody.
 */
package com.tencent.ai.tvs.core.data;

import android.text.TextUtils;

import com.tencent.ai.tvs.capability.alerts.data.DeleteAlertMessageBody;
import com.tencent.ai.tvs.capability.alerts.data.SetAlertMessageBody;
import com.tencent.ai.tvs.capability.audiocommon.data.StopMessageBody;
import com.tencent.ai.tvs.capability.audioplayer.data.ClearMessageBody;
import com.tencent.ai.tvs.capability.audioplayer.data.PlayMessageBody;
import com.tencent.ai.tvs.capability.customcontrol.data.CustomControlMessageBody;
import com.tencent.ai.tvs.capability.devicecontrol.data.BrightnessMessageBody;
import com.tencent.ai.tvs.capability.devicecontrol.data.PageInfoMessageBody;
import com.tencent.ai.tvs.capability.devicecontrol.data.RestartTypeMessageBody;
import com.tencent.ai.tvs.capability.devicecontrol.data.ShutdownTypeMessageBody;
import com.tencent.ai.tvs.capability.devicecontrol.data.TokenMessageBody;
import com.tencent.ai.tvs.capability.externalmediacontrol.data.DownloadMessageBody;
import com.tencent.ai.tvs.capability.imagerecognizer.data.DataRecognizerExpectMessageBody;
import com.tencent.ai.tvs.capability.modecontrol.data.ModeMessageBody;
import com.tencent.ai.tvs.capability.push.data.TransparentMessageMessageBody;
import com.tencent.ai.tvs.capability.shortvideo.data.ShortVideoPlayMessageBody;
import com.tencent.ai.tvs.capability.speakcontroller.data.AdjustVolumeMessageBody;
import com.tencent.ai.tvs.capability.speakcontroller.data.SetMuteMessageBody;
import com.tencent.ai.tvs.capability.speakcontroller.data.SetVolumeMessageBody;
import com.tencent.ai.tvs.capability.speechrecognizer.data.RecognizerMessageBody;
import com.tencent.ai.tvs.capability.speechsynthesizer.data.SpeechMessageBody;
import com.tencent.ai.tvs.capability.system.data.EndPointMessageBody;
import com.tencent.ai.tvs.capability.system.data.TVSExceptionMessageBody;
import com.tencent.ai.tvs.capability.thirdpartyplayer.data.ControlMessageBody;
import com.tencent.ai.tvs.capability.userinterface.data.ASRTextMessageBody;
import com.tencent.ai.tvs.capability.userinterface.data.PlayModeMessageBody;
import com.tencent.ai.tvs.capability.userinterface.data.UIDataMessageBody;
import com.tencent.ai.tvs.capability.userinterface.data.UIDataV2MessageBody;
import com.tencent.ai.tvs.util.SdkConfig;

import java.util.HashMap;

public final class MessageBodyRegistry {
    /**
     * Keys are namespace and name joined with no separator, so two pairs that join to the same
     * text would share one entry. The map is package-private so Directive can read it, and
     * register is only called from the constructor.
     */
    final HashMap<String, Class<?>> classMap;

    private MessageBodyRegistry() {
        this.classMap = new HashMap<>();

        // Example: SpeechRecognizer and ExpectSpeech give the key SpeechRecognizerExpectSpeech.
        this.register("SpeechRecognizer", "ExpectSpeech", RecognizerMessageBody.class);
        this.register("SpeechSynthesizer", "Speak", SpeechMessageBody.class);
        this.register("AudioPlayer", "Play", PlayMessageBody.class);
        this.register("AudioPlayer", "Stop", StopMessageBody.class);
        this.register("AudioPlayer", "ClearQueue", ClearMessageBody.class);
        this.register("Alerts", "SetAlert", SetAlertMessageBody.class);
        this.register("Alerts", "DeleteAlert", DeleteAlertMessageBody.class);
        this.register("Speaker", "SetVolume", SetVolumeMessageBody.class);
        this.register("Speaker", "AdjustVolume", AdjustVolumeMessageBody.class);
        this.register("Speaker", "SetMute", SetMuteMessageBody.class);
        this.register("System", "SetEndpoint", EndPointMessageBody.class);
        // ThrowException and Exception in the System namespace parse into the same body type.
        this.register("System", "ThrowException", TVSExceptionMessageBody.class);
        this.register("System", "Exception", TVSExceptionMessageBody.class);
        // SdkConfig.apiVersion is read once, when the instance is built. A value of v2 selects
        // UIDataV2MessageBody; any other value, including null, selects UIDataMessageBody.
        // Changing apiVersion afterwards does not change the table.
        this.register("TvsUserInterface", "Show", TextUtils.equals(SdkConfig.apiVersion, "v2")?UIDataV2MessageBody.class:UIDataMessageBody.class);
        this.register("TvsUserInterface", "ASRShow", ASRTextMessageBody.class);
        // Collecting and uncollecting both carry only an id.
        this.register("TvsUserInterface", "CollectShow", IdMessageBody.class);
        this.register("TvsUserInterface", "UncollectShow", IdMessageBody.class);
        this.register("TvsUserInterface", "PlayModeShow", PlayModeMessageBody.class);
        this.register("TvsOtherPlayer", "Control", ControlMessageBody.class);
        // Play and Stop also appear under AudioPlayer; the namespace prefix keeps the keys apart.
        // Both Stop directives share StopMessageBody.
        this.register("TvsShortVideoPlayer", "Play", ShortVideoPlayMessageBody.class);
        this.register("TvsShortVideoPlayer", "Stop", StopMessageBody.class);
        this.register("TvsPushInterface", "TransparentMessage", TransparentMessageMessageBody.class);
        // Entering and leaving child mode share one body class.
        this.register("TvsModeControl", "EnterChildMode", ModeMessageBody.class);
        this.register("TvsModeControl", "LeaveChildMode", ModeMessageBody.class);
        // Setting and adjusting brightness share one body class, as do SetSleep and DeleteSleep
        // with TokenMessageBody.
        this.register("TvsDeviceControl", "SetBrightness", BrightnessMessageBody.class);
        this.register("TvsDeviceControl", "AdjustBrightness", BrightnessMessageBody.class);
        this.register("TvsDeviceControl", "ChangePage", PageInfoMessageBody.class);
        this.register("TvsDeviceControl", "Reboot", RestartTypeMessageBody.class);
        this.register("TvsDeviceControl", "Shutdown", ShutdownTypeMessageBody.class);
        this.register("TvsDeviceControl", "SetSleep", TokenMessageBody.class);
        this.register("TvsDeviceControl", "DeleteSleep", TokenMessageBody.class);
        this.register("TvsDataRecognizer", "ExpectData", DataRecognizerExpectMessageBody.class);
        this.register("TvsCustomControl", "Report", CustomControlMessageBody.class);
        this.register("TvsExternalMediaControl", "Download", DownloadMessageBody.class);
    }

    /**
     * A second registration with the same key replaces the first, since HashMap.put overwrites.
     */
    private void register(String namespace, String name, Class<?> maps) {
        String fullName = namespace + name;
        this.classMap.put(fullName, maps);
    }

    /**
     * InstanceHolder is initialized on first access here, and JVM class initialization runs the
     * constructor exactly once, even under concurrent first calls.
     */
    public static MessageBodyRegistry getInstance() {
        return MessageBodyRegistry.InstanceHolder.INSTANCE;
    }

    /**
     * Uses the same key rule as register and returns null for an unregistered pair.
     */
    final Class<?> lookup(String namespace, String name) {
        String fullName = namespace + name;
        return this.classMap.get(fullName);
    }

    static final class InstanceHolder {
        static final MessageBodyRegistry INSTANCE = new MessageBodyRegistry();
    }
}
