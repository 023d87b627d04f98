/*
 * Builds the whole set of capabilities once, in its constructor, registers each one with the
 * FactoryHost, and then serves as the CapabilityHost those capabilities call back into. Location,
 * a fake capability, push, profile, mode control, system and speaker control are always created,
 * as are image recognition and custom control at the end; the rest depend on bit flags of the
 * CapabilityConfig. The speech recognizer and synthesizer share one SPEAK channel, and the
 * synthesizer's listener pauses the host's DirectiveDispatcher while speech plays, then resumes or
 * interrupts it when speech ends. Getters expose the built capabilities, returning null for any
 * that a disabled flag skipped.
 */
package com.tencent.ai.tvs.core.capabilities;

import com.tencent.ai.tvs.capability.alerts.AlertsCapability;
import com.tencent.ai.tvs.capability.audioplayer.AudioPlayerCapability;
import com.tencent.ai.tvs.capability.bluetooth.BluetoothCapability;
import com.tencent.ai.tvs.capability.bluetooth.BluetoothMediaPlayer;
import com.tencent.ai.tvs.capability.customcontrol.CustomControlCapability;
import com.tencent.ai.tvs.capability.devicecontrol.DeviceControlCapability;
import com.tencent.ai.tvs.capability.externalmediacontrol.ExternalMediaControlCapability;
import com.tencent.ai.tvs.capability.fake.FakeCapability;
import com.tencent.ai.tvs.capability.imagerecognizer.ImageRecognizerCapability;
import com.tencent.ai.tvs.capability.location.LocationCapability;
import com.tencent.ai.tvs.capability.modecontrol.ModeControlCapability;
import com.tencent.ai.tvs.capability.playbackcontroller.PlaybackControllerCapability;
import com.tencent.ai.tvs.capability.profile.ProfileCapability;
import com.tencent.ai.tvs.capability.push.PushCapability;
import com.tencent.ai.tvs.capability.shortvideo.ShortVideoPlayerCapability;
import com.tencent.ai.tvs.capability.speakcontroller.SpeakerController;
import com.tencent.ai.tvs.capability.speechrecognizer.SpeechRecognizerCapability;
import com.tencent.ai.tvs.capability.speechsynthesizer.SpeechSynthesizerCapability;
import com.tencent.ai.tvs.capability.system.SystemCapability;
import com.tencent.ai.tvs.capability.thirdpartyplayer.ThirdPartyMediaPlayer;
import com.tencent.ai.tvs.capability.thirdpartyplayer.ThirdPartyPlayerCapability;
import com.tencent.ai.tvs.capability.userinterface.UserInterfaceCapability;
import com.tencent.ai.tvs.core.SessionIdHolder;
import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.channel.ChannelController;
import com.tencent.ai.tvs.core.channel.MediaChannel;
import com.tencent.ai.tvs.core.channel.ModeChannelManager;
import com.tencent.ai.tvs.core.playback.ChannelManager;
import com.tencent.ai.tvs.core.processor.DirectiveDispatcher;
import com.tencent.ai.tvs.core.recognition.ConcurrentRecoController;
import com.tencent.ai.tvs.core.report.DialogReporter;
import com.tencent.ai.tvs.tvsinterface.BluetoothAbility;
import com.tencent.ai.tvs.tvsinterface.CapabilityConfig;
import com.tencent.ai.tvs.tvsinterface.IDeviceControl;
import com.tencent.ai.tvs.tvsinterface.MediaPlayerControl;
import com.tencent.ai.tvs.tvsinterface.ServiceContainer;
import com.tencent.ai.tvs.tvsinterface.TextCallback;
import com.tencent.ai.tvs.util.Logger;
import com.tencent.ai.tvs.vdpsvoiceinput.log.VdpsLogger;

/**
 * Every capability built here receives this object as its host, so the host-facing getters below
 * mostly forward to the FactoryHost.
 */
public final class CapabilityFactory implements Capability.CapabilityHost {
    /**
     * Supplies what the factory needs to build capabilities. registerCapability is called once for
     * each Capability created here, and getProcessor is looked up again each time the
     * synthesizer's listener fires rather than being stored.
     */
    public interface FactoryHost {
        ServiceContainer getCapabilityConfig();

        void registerCapability(Capability cap);

        SessionIdHolder getHostContext();

        RequestSender getChannelConfig();

        ChannelManager getChannelManager();

        DirectiveDispatcher getProcessor();

        ModeChannelManager getChannelRegistry();

        DialogReporter getReportHost();
    }

    /**
     * SPEAK channel built from the services' TTS player. It is created before any capability so
     * that the speech recognizer and the speech synthesizer are handed the same channel instance.
     */
    private final ChannelController channel;
    final FactoryHost host;
    /**
     * Public capability fields are filled during construction. Those guarded by a config flag, for
     * example speechRecognizer with flag 2 or audioPlayer with flag 8, stay null when the flag is
     * off, so callers must check before use.
     */
    public SpeechRecognizerCapability speechRecognizer;

    public AudioPlayerCapability audioPlayer;
    public SystemCapability systemCapability;
    public UserInterfaceCapability userInterface;
    public SpeechSynthesizerCapability speechSynthesizer;
    public LocationCapability locationCapability;
    public AlertsCapability alertsCapability;
    public PushCapability pushCapability;
    public ProfileCapability profileCapability;
    private ModeControlCapability modeControlCapability;
    public ExternalMediaControlCapability externalMediaControl;
    public DeviceControlCapability deviceControl;
    public BluetoothCapability bluetooth;
    public CustomControlCapability customControl;
    public SpeakerController speakController;
    public ConcurrentRecoController concurrentReco;
    public PlaybackControllerCapability playbackController;
    private ShortVideoPlayerCapability shortVideoCapability;
    private ThirdPartyPlayerCapability thirdPartyPlayer;

    public CapabilityFactory(FactoryHost host) {
        this.host = host;
        // Read here for the TTS player, the capability flags and the media-control listener.
        ServiceContainer services = host.getCapabilityConfig();
        channel = host.getChannelManager().createChannel(services.getTtsPlayer(), MediaChannel.SPEAK);        //发音通道

        locationCapability = new LocationCapability(host.getChannelConfig(), this);
        host.registerCapability(locationCapability);
        // Registered without being stored in a field of this factory.
        host.registerCapability(new FakeCapability(this));
        // Built before the flagged capabilities because createSpeechRecognizer attaches it as a
        // callback. It is not a Capability, so it is never passed to registerCapability.
        concurrentReco = new ConcurrentRecoController(this, host.getChannelManager());
        pushCapability = new PushCapability(host.getChannelConfig(), this);
        host.registerCapability(this.pushCapability);
        profileCapability = new ProfileCapability(host.getChannelConfig(), this,host.getChannelManager());
        host.registerCapability(this.profileCapability);
        // Mode control, system and speaker control are created unconditionally, in this order,
        // before any flagged capability.
        createModeControl();
        createSystem();     //系统相关
        createSpeakController();

        // Each flag is a distinct power of two, tested in ascending order, and the order matters.
        // userInterface (flag 1) must exist before audioPlayer (8) and short video (16) receive
        // it. With flags 1 and 8 set, the audio player gets the live UserInterfaceCapability; with
        // 8 set and 1 clear, it gets null.
        CapabilityConfig config = services.getConfig();
        if (config.isEnabled(1)) {
            createUserInterface();
        }
        if (config.isEnabled(2)) {
            // Creates the recognizer on the shared SPEAK channel and hooks concurrentReco into its
            // callbacks.
            createSpeechRecognizer();
        }
        if (config.isEnabled(4)) {
            // Uses the same SPEAK channel as the recognizer created just above when flag 2 is set.
            speechSynthesizer = new SpeechSynthesizerCapability(channel, host.getChannelConfig(), this);
            // The callbacks read speechRecognizer and host.getProcessor() when they fire, not when
            // the listener is built, so the null check below is needed when flag 2 is off.
            speechSynthesizer.addListener(new TextCallback() {
                @Override
                public void onText(String dialogId) {
                    VdpsLogger.info("CapabilityFactory", "TVSResponseBodyEnqueue-onTTSStarted ok, dialogId \uff1a" + dialogId);
                    //阻塞指令分发
                    DirectiveDispatcher dispatcher = host.getProcessor();
                    Logger.info("TVS_directive_dispatcher", "block");
                    // Both dispatcher threads are blocked, so directives with a dialog id and
                    // those without one both wait until speech finishes or is cut off.
                    dispatcher.dialogIdThread.block();
                    dispatcher.noDialogIdThread.block();
                }

                @Override
                public void onTextFlag(String dialogId, boolean isEnd) {
                    VdpsLogger.info("CapabilityFactory", "TVSResponseBodyEnqueue-onTTSFinished, dialogId : " + dialogId + ","
                            + "complete : " + isEnd);
                    // isEnd true means the speech finished, so dispatch resumes. Otherwise the
                    // dispatcher is interrupted and recording for that dialog is stopped. The
                    // recording is stopped only when speechRecognizer exists, i.e. flag 2 is on.
                    if (isEnd) {
                        // Counterpart of the two block calls made in onText.
                        host.getProcessor().unBlock();
                    }
                    else {
                        host.getProcessor().interrupt();
                        if (speechRecognizer != null) {
                            // Passes null as the first argument and the dialog id of the speech
                            // that was cut off.
                            speechRecognizer.cancel(null, dialogId);
                        }
                    }
                }
            });
            host.registerCapability(this.speechSynthesizer);
        }
        if (config.isEnabled(8)) {
            // Audio playback gets its own AUDIO channel built from the services' music player,
            // separate from the SPEAK channel.
            ChannelController audioPlayerChannel = host.getChannelManager().createChannel(host.getCapabilityConfig().getMusicPlayer(), MediaChannel.AUDIO);
            this.audioPlayer = new AudioPlayerCapability(audioPlayerChannel, host.getChannelConfig(), userInterface, this);
            host.registerCapability(this.audioPlayer);
        }
        if (config.isEnabled(16)) {
            createShortVideo();
        }
        if (config.isEnabled(32)) {
            createAlerts();
        }
        if (config.isEnabled(64)) {
            createPlaybackController();
        }
        if (config.isEnabled(128)) {
            // Device control, and bluetooth below, are built with a null config argument.
            createDeviceControl(null);

        }
        if (config.isEnabled(256)) {
            createThirdPartyPlayer();
        }
        if (config.isEnabled(512)) {
            createBluetooth(null);
        }
        if (config.isEnabled(1024)) {
            // The media-control listener from the services container is handed straight to the
            // capability.
            com.tencent.ai.tvs.tvsinterface.MediaPlayerControl listener = services.getMediaControl();
            this.externalMediaControl = new ExternalMediaControlCapability(listener, host.getChannelConfig(), this);
            host.registerCapability(this.externalMediaControl);
        }


        // Image recognition and custom control are created last and regardless of the flags.
        createImageRecognizer();
        createCustomControl();


    }


    private void createShortVideo() {
        // Short video gets a SHORT_VIDEO channel with no player object and shares userInterface,
        // which is null when flag 1 is off.
        ChannelController player = host.getChannelManager().createChannel(null, MediaChannel.SHORT_VIDEO);
        shortVideoCapability = new ShortVideoPlayerCapability(player, host.getChannelConfig(), userInterface, this);
        host.registerCapability(shortVideoCapability);
    }

    private void createAlerts() {
        // Two separate ALERT channels, both without a player: the first is given to
        // AlertsCapability as its sound channel and the second as its player channel.
        ChannelController alertSoundChannel = host.getChannelManager().createChannel(null, MediaChannel.ALERT);
        ChannelController alertPlayerChannel = host.getChannelManager().createChannel(null, MediaChannel.ALERT);
        alertsCapability = new AlertsCapability(alertSoundChannel, alertPlayerChannel, null, host.getChannelConfig(), this);
        host.registerCapability(alertsCapability);
    }

    private void createSystem() {
        systemCapability = new SystemCapability(host.getChannelConfig(), this);
        host.registerCapability(systemCapability);
    }

    private void createImageRecognizer() {
        // Unlike the other capabilities, this one also receives the host's SessionIdHolder.
        ImageRecognizerCapability imageRecognizerCapability = new ImageRecognizerCapability(host.getHostContext(), host.getChannelConfig(), this);
        host.registerCapability(imageRecognizerCapability);
    }

    private void createPlaybackController(){
        playbackController = new PlaybackControllerCapability(host.getChannelConfig(),this);
        host.registerCapability(playbackController);
    }

    private void createUserInterface() {
        userInterface = new UserInterfaceCapability(host.getChannelConfig(), this);
        host.registerCapability(userInterface);
    }

    private void createPush() {
        pushCapability = new PushCapability(host.getChannelConfig(), this);
        host.registerCapability(pushCapability);
    }

    private void createProfile() {
        profileCapability = new ProfileCapability(host.getChannelConfig(), this,host.getChannelManager());
        host.registerCapability(profileCapability);
    }

    //第三方播放能力
    private void createThirdPartyPlayer() {
        // A fresh ThirdPartyMediaPlayer backs the THIRD_PARTY_PLAYER channel each time this runs.
        ChannelController thirdPartyPlayerSoundChannel = host.getChannelManager().createChannel(new ThirdPartyMediaPlayer(), MediaChannel.THIRD_PARTY_PLAYER);
        thirdPartyPlayer = new ThirdPartyPlayerCapability(thirdPartyPlayerSoundChannel, host.getChannelConfig(), this);
        host.registerCapability(thirdPartyPlayer);
    }

    private void createCustomControl() {
        customControl = new CustomControlCapability(host.getChannelConfig(), this);
        host.registerCapability(customControl);
    }

    private void createModeControl() {
        modeControlCapability = new ModeControlCapability(host.getChannelConfig(), this);
        host.registerCapability(modeControlCapability);
    }

    /**
     * config is passed through unchanged; the constructor calls this with null.
     */
    private void createBluetooth(BluetoothAbility config) {
        ChannelController bluetoothChannel = host.getChannelManager().createChannel(new BluetoothMediaPlayer(), MediaChannel.BLUETOOTH);
        bluetooth = new BluetoothCapability(bluetoothChannel, host.getChannelConfig(), this, config);
        host.registerCapability(bluetooth);
    }

    private void createDeviceControl(IDeviceControl config) {
        deviceControl = new DeviceControlCapability(host.getChannelConfig(), this, config);
        host.registerCapability(deviceControl);
    }

    private void createExternalMediaControl(com.tencent.ai.tvs.tvsinterface.MediaPlayerControl listener) {
        externalMediaControl = new ExternalMediaControlCapability(listener, host.getChannelConfig(), this);
        host.registerCapability(externalMediaControl);
    }

    //根据配置设置能力
    private void createCapabilities(ServiceContainer services) {
        CapabilityConfig config = services.getConfig();
        if (config.isEnabled(1)) {
            createUserInterface();
        }
        if (config.isEnabled(2)) {
            createSpeechRecognizer();
        }
        if (config.isEnabled(4)) {
            createSpeechSynthesizer();
        }
        if (config.isEnabled(8)) {
            createAudioPlayer();
        }
        if (config.isEnabled(16)) {
            createShortVideo();
        }
        if (config.isEnabled(32)) {
            createAlerts();
        }
        if (config.isEnabled(64)) {
            createPlaybackController();
        }
        if (config.isEnabled(128)) {
            createDeviceControl(null);

        }
        if (config.isEnabled(256)) {
            createThirdPartyPlayer();
        }
        if (config.isEnabled(512)) {
            createBluetooth(null);
        }
        if (config.isEnabled(1024)) {
            com.tencent.ai.tvs.tvsinterface.MediaPlayerControl listener = services.getMediaControl();
            this.externalMediaControl = new ExternalMediaControlCapability(listener, host.getChannelConfig(), this);
            host.registerCapability(this.externalMediaControl);
        }
    }

    private void createSpeechRecognizer() {
        // Takes the shared SPEAK channel, the host's session holder and the directive dispatcher.
        // concurrentReco is added as a callback after registration, so it must already exist,
        // which the constructor ensures by building it first.
        speechRecognizer = new SpeechRecognizerCapability(channel, host.getChannelConfig(),host.getHostContext(),host.getProcessor(), this);
        host.registerCapability(speechRecognizer);
        speechRecognizer.addTvsCallback(concurrentReco);
    }

    private void createSpeechSynthesizer() {
        speechSynthesizer = new SpeechSynthesizerCapability(channel, host.getChannelConfig(), this);
        speechSynthesizer.addListener(new TextCallback() {
            @Override
            public void onText(String dialogId) {
                VdpsLogger.info("CapabilityFactory", "TVSResponseBodyEnqueue-onTTSStarted ok, dialogId \uff1a" + dialogId);
                //阻塞指令分发
                DirectiveDispatcher dispatcher = host.getProcessor();
                Logger.info("TVS_directive_dispatcher", "block");
                dispatcher.dialogIdThread.block();
                dispatcher.noDialogIdThread.block();
            }

            @Override
            public void onTextFlag(String dialogId, boolean isEnd) {
                VdpsLogger.info("CapabilityFactory", "TVSResponseBodyEnqueue-onTTSFinished, dialogId : " + dialogId + ","
                        + "complete : " + isEnd);
                if (isEnd) {
                    host.getProcessor().unBlock();
                }
                else {
                    host.getProcessor().interrupt();
                    if (speechRecognizer != null) {
                        speechRecognizer.cancel(null, dialogId);
                    }
                }
            }
        });
        host.registerCapability(speechSynthesizer);
    }

    private void createSpeakController() {
        speakController = new SpeakerController(host.getChannelConfig(), this);
        host.registerCapability(speakController);
    }

    private void createAudioPlayer() {
        ChannelController audioPlayerChannel = host.getChannelManager().createChannel(host.getCapabilityConfig().getMusicPlayer(), MediaChannel.AUDIO);
        audioPlayer = new AudioPlayerCapability(audioPlayerChannel, host.getChannelConfig(), userInterface, this);
        host.registerCapability(audioPlayer);
    }

    /**
     * Returns the speech recognizer, or null when flag 2 was off.
     */
    @Override
    public com.tencent.ai.tvs.core.capabilities.Capability getPrimaryCapability() {
        return speechRecognizer;
    }

    /**
     * Returns the speech synthesizer, or null when flag 4 was off.
     */
    @Override
    public com.tencent.ai.tvs.core.capabilities.Capability getSecondaryCapability() {
        return speechSynthesizer;
    }

    /**
     * Looks up the channel manager on every call and returns its current topPlayer, or null when
     * the host returns no manager.
     */
    @Override
    public ChannelManager.ChannelMediaPlayer getAudioPlayerInfo() {
        ChannelManager manager = host.getChannelManager();
        if (manager != null) {
            Logger.debug("ChannelManager", "getTopAudioPlayerInfo : " + manager.topPlayer);
            return manager.topPlayer;
        }
        return null;
    }

    @Override
    public ChannelManager getChannelManager() {
        // Forwarded to the host on each call, so capabilities see whatever manager the host
        // currently returns.
        return host.getChannelManager();
    }

    @Override
    public ModeChannelManager getChannelRegistry() {
        return host.getChannelRegistry();
    }

    @Override
    public DialogReporter getReporter() {
        return host.getReportHost();
    }

    /**
     * Plain accessors over the fields. Flagged capabilities return null when their flag was off,
     * while location, push, profile, system, speaker control, custom control and concurrentReco
     * are always set.
     */
    public SpeechRecognizerCapability getSpeechRecognizer() {
        return speechRecognizer;
    }

    public SpeechSynthesizerCapability getSpeechSynthesizer() {
        return speechSynthesizer;
    }

    public AudioPlayerCapability getAudioPlayer() {
        return audioPlayer;
    }

    public AlertsCapability getAlerts() {
        return alertsCapability;
    }

    public SystemCapability getSystem() {
        return systemCapability;
    }

    public UserInterfaceCapability getUserInterface() {
        return userInterface;
    }

    public PushCapability getPush(){ return pushCapability; }

    public ProfileCapability getProfile(){ return profileCapability; }

    public SpeakerController getSpeakController() {
        return speakController;
    }

    public LocationCapability getLocation(){ return locationCapability; }

    public DeviceControlCapability getDeviceControl() {
        return deviceControl;
    }

    public BluetoothCapability getBluetooth() {
        return bluetooth;
    }

    public CustomControlCapability getCustomControl() {
        return customControl;
    }

    public ConcurrentRecoController getConcurrentReco() {
        return concurrentReco;
    }

    public PlaybackControllerCapability getPlaybackController() {
        return playbackController;
    }
    public ExternalMediaControlCapability getExternalMediaControl() {
        return externalMediaControl;
    }
}
