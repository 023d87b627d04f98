/*
 * Routes each directive by name to the MediaPlayerControl given at construction, and tells the
 * optional AudioCommonListener after Play and Stop. Control listeners are kept in a copy-on-write
 * list without duplicates and are cleared on deactivation. The capability reports no context of
 * its own.
 */
package com.tencent.ai.tvs.capability.externalmediacontrol;

import com.tencent.ai.tvs.capability.audiocommon.AudioCommonListener;
import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.capabilities.Capability;
import com.tencent.ai.tvs.core.data.CapabilityContext;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.tvsinterface.ErrorListener;
import com.tencent.ai.tvs.tvsinterface.MediaPlayerControl;
import com.tencent.ai.tvs.tvsinterface.SpeechCallback;
import com.tencent.ai.tvs.util.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the TvsExternalMediaControl directives (Play, Pause, Stop, Next, Previous) to the app's own
 * player. Play reports the capability as started, Stop as stopped.
 */
public final class ExternalMediaControlCapability extends Capability {
    private static final String TAG = "ExternalMediaControl";
    private final MediaPlayerControl control;
    private AudioCommonListener commonListener;
    /**
     * Package-visible and copy-on-write, so iterating the list sees a fixed snapshot while
     * listeners are added or removed.
     */
    final List<SpeechCallback> controlListeners = new CopyOnWriteArrayList<>();

    public ExternalMediaControlCapability(MediaPlayerControl control, RequestSender sender, CapabilityHost host) {
        super("TvsExternalMediaControl", sender, host);
        this.control = control;
    }

    public void setAudioCommonListener(AudioCommonListener listener) {
        commonListener = listener;
    }

    public void addControlListener(SpeechCallback listener) {
        // Null and already added listeners are ignored, so each listener sits in the list once.
        if (listener != null && !controlListeners.contains(listener)) controlListeners.add(listener);
    }

    public void removeControlListener(SpeechCallback listener) {
        controlListeners.remove(listener);
    }

    @Override
    public CapabilityContext getContext() {
        // Returns null because it keeps no state of its own to report.
        return null;
    }

    @Override
    public void handleDirective(Directive directive, boolean inCustomControl, ErrorListener listener) {
        String name = directive.getName();
        Logger.info(TAG, "handleDirective " + name);
        // Without a player of the app's own the directive is dropped.
        if (control == null || name == null) return;
        // Names are matched exactly and case-sensitively. An unknown name is ignored, and Pause,
        // Next and Previous do not notify the common listener.
        switch (name) {
            case "Play":
                control.play();
                if (commonListener != null) commonListener.onStarted(this);
                break;
            case "Pause":
                control.pause();
                break;
            case "Stop":
                control.stop();
                if (commonListener != null) commonListener.onStopped(this);
                break;
            case "Next":
                control.next();
                break;
            case "Previous":
                control.previous();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDeactivate() {
        // Only the listeners are dropped; the player and the common listener stay set.
        controlListeners.clear();
    }
}
