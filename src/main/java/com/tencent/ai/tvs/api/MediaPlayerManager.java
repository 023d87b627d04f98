/*
 * Forwards previous/next commands and listener registration to the playback-controller,
 * audio-player, user-interface and external media-control capabilities of a CapabilityFactory. At
 * construction it registers itself as the common audio listener of the audio player and external
 * media control. Through onStarted and onStopped it then tracks which capability is current,
 * calling onActivate on the old one when a different one starts. Each capability may be missing,
 * and calls that need it then do nothing.
 */
package com.tencent.ai.tvs.api;

import com.tencent.ai.tvs.capability.audiocommon.AudioCommonListener;
import com.tencent.ai.tvs.capability.audioplayer.AudioPlayerCapability;
import com.tencent.ai.tvs.capability.externalmediacontrol.ExternalMediaControlCapability;
import com.tencent.ai.tvs.capability.playbackcontroller.PlaybackControllerCapability;
import com.tencent.ai.tvs.capability.userinterface.UserInterfaceCapability;
import com.tencent.ai.tvs.core.capabilities.Capability;
import com.tencent.ai.tvs.core.capabilities.CapabilityFactory;
import com.tencent.ai.tvs.tvsinterface.IMediaPlayerListener;
import com.tencent.ai.tvs.tvsinterface.SpeechCallback;
import com.tencent.ai.tvs.util.Logger;

public final class MediaPlayerManager implements AudioCommonListener {
    private static final String TAG = "MediaPlayerManager";
    private PlaybackControllerCapability playbackController = null;
    private AudioPlayerCapability audioPlayer = null;
    private UserInterfaceCapability userInterface = null;
    private ExternalMediaControlCapability externalMediaControl = null;
    /**
     * Null when no capability is current. It is set by onStarted and cleared by onStopped only for
     * the same instance.
     */
    private Capability currentCapability = null;

    /**
     * capabilityFactory must be non-null. Registering this object lets the audio player and
     * external media control report starts and stops to onStarted/onStopped.
     */
    public MediaPlayerManager(CapabilityFactory capabilityFactory) {
        audioPlayer = capabilityFactory.audioPlayer;
        if (audioPlayer != null) {
            audioPlayer.setCommonListener(this);
        }
        externalMediaControl = capabilityFactory.externalMediaControl;
        if (externalMediaControl != null) {
            externalMediaControl.setAudioCommonListener(this);
        }
        playbackController = capabilityFactory.playbackController;
        userInterface = capabilityFactory.userInterface;
    }

    public void playPrevious() {
        Logger.debug(TAG, "prevMedia");
        if (playbackController != null) {
            playbackController.performAction(PlaybackControllerCapability.PlaybackAction.PREVIOUS, null);
        }
    }
    @Override
    public void onStarted(Capability capability) {
        Logger.info(TAG, "onInit : " + capability);
        // Instances are compared by reference. If A starts, A becomes current; if B then starts,
        // A.onActivate() runs and B becomes current. A repeated start of B calls nothing.
        if (currentCapability != null && currentCapability != capability) {
            currentCapability.onActivate();
        }
        currentCapability = capability;
    }

    @Override
    public void onStopped(Capability capability) {
        Logger.info(TAG, "onReleased : " + capability);
        // A stop from a capability that is not current is ignored; for example, A stopping after B
        // took over leaves B current.
        if (currentCapability == capability) {
            currentCapability = null;
        }
    }

    public void playNext() {
        Logger.debug(TAG, "nextMedia");
        if (playbackController != null) {
            playbackController.performAction(PlaybackControllerCapability.PlaybackAction.NEXT, null);
        }
    }

    private void addPlayerListener(IMediaPlayerListener listener) {
        if (audioPlayer != null) {
            audioPlayer.addListener(listener);
        }
    }

    /**
     * The same listener goes to both the user interface's show listeners and the external media
     * control. removeControlListener detaches it from both.
     */
    public void addControlListener(final SpeechCallback listener) {
        if (userInterface != null) {
            userInterface.addShowListener(listener);
        }
        if (externalMediaControl != null) {
            externalMediaControl.addControlListener(listener);
        }
    }

    private void removePlayerListener(IMediaPlayerListener listener) {
        if (audioPlayer != null) {
            audioPlayer.removeListener(listener);
        }
    }

    private void removeControlListener(final SpeechCallback listener) {
        if (userInterface != null) {
            userInterface.removeShowListener(listener);
        }
        if (externalMediaControl != null) {
            externalMediaControl.removeControlListener(listener);
        }
    }
}
