/*
 * Keeps the device music volume in step with the voice service: it persists a volume fraction, a
 * system level and a mute flag, applies changes through CommonUtil and reports them as events.
 * AdjustVolume, SetVolume and SetMute directives enter through handleDirective and end in
 * setVolume or setMute, which write the system level, save state to MediaConfig and send
 * VolumeChanged or MuteChanged. System volume broadcasts come back through VolumeObserver to
 * onVolumeChanged, which adopts any level differing from currentLevel and unmutes. volume holds
 * the remembered unmuted fraction, while currentVolume and currentLevel describe what is actually
 * applied, so muting zeroes only the latter.
 */
package com.tencent.ai.tvs.capability.speakcontroller;

import android.content.Context;
import android.content.IntentFilter;

import com.tencent.ai.tvs.capability.speakcontroller.data.AdjustVolumeMessageBody;
import com.tencent.ai.tvs.capability.speakcontroller.data.MuteChangedMessageBody;
import com.tencent.ai.tvs.capability.speakcontroller.data.SetMuteMessageBody;
import com.tencent.ai.tvs.capability.speakcontroller.data.SetVolumeMessageBody;
import com.tencent.ai.tvs.capability.speakcontroller.data.VolumeStateMessageBody;
import com.tencent.ai.tvs.capability.system.TVSDirectiveException;
import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.capabilities.Capability;
import com.tencent.ai.tvs.core.data.CapabilityContext;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.core.data.Event;
import com.tencent.ai.tvs.core.data.Header;
import com.tencent.ai.tvs.core.data.MessageBody;
import com.tencent.ai.tvs.core.data.UUIDHeader;
import com.tencent.ai.tvs.tvsinterface.ErrorListener;
import com.tencent.ai.tvs.tvsinterface.PauseCallback;
import com.tencent.ai.tvs.util.CommonUtil;
import com.tencent.ai.tvs.util.Logger;
import com.tencent.ai.tvs.util.MediaConfig;
import com.tencent.ai.tvs.util.SdkConfig;
import com.tencent.ai.tvs.util.VolumeObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SpeakerController extends Capability implements VolumeObserver.VolumeListener {
    public boolean muted;
    /**
     * Remembered unmuted volume fraction, kept while muted so unmuting can restore it; the service
     * sees it times 100.
     */
    public float volume;
    /**
     * System level currently applied; while muted it is the level that setVolumePercent returned
     * for 0.
     */
    public int currentLevel;
    public final List<PauseCallback> listeners = Collections.synchronizedList(new ArrayList());
    /**
     * Level last saved under currentVolumeLevel; it can differ from currentLevel while muted.
     */
    private int storedLevel;
    private Context context = SdkConfig.getAppContext();
    private VolumeObserver volumeReceiver;
    /**
     * Field initializers and the two blocks below run in textual order after the Capability
     * constructor and before the empty constructor body; -1.0 is the fallback when nothing was
     * saved.
     */
    private float currentVolume = volume = (float) MediaConfig.getValue(context, "currentVolume", -1.0F);
    {
        // -1 marks no saved level, so on a first start any real level of 0 or more differs and the
        // reset below adopts it.
        currentLevel = storedLevel = (int) MediaConfig.getValue(context, "currentVolumeLevel", -1);
        muted = (boolean) MediaConfig.getValue(context, "isMute", false);
        // A saved mute is reapplied at start: current volume drops to 0 and currentLevel takes the
        // level returned for 0, while volume and storedLevel keep the saved values.
        if (muted) {
            currentVolume = 0.0F;
            currentLevel = CommonUtil.setVolumePercent(context, currentVolume);
        }
    }
    {
        int realLevel = CommonUtil.getMusicVolume(context);
        Logger.info("SpeakerControllerCapability", "init : " + describeState() + ", real volume level - " + realLevel);
        // Passes false so construction sends no events; e.g. saved level -1 and real level 7 makes
        // both levels 7 and rereads the fraction from the system.
        resetVolumeIfNeeded(realLevel, false);

        // The receiver is built on the observer's handler and registered for volume-change
        // broadcasts, and this object becomes the observer's listener; onDeactivate undoes all
        // three.
        volumeReceiver = new VolumeObserver(context);
        volumeReceiver.listener = this;
        volumeReceiver.receiver = new VolumeObserver.VolumeReceiver(volumeReceiver.handler);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        volumeReceiver.context.registerReceiver(volumeReceiver.receiver, filter);
        volumeReceiver.registered = true;
    }

    public SpeakerController(RequestSender requestSender, CapabilityHost capabilityHost) {
        super("Speaker", requestSender, capabilityHost);
    }

    /**
     * Adopts a system level: when it differs from currentLevel, both levels take it, volume is
     * reread from the system, mute is cleared and all three are saved. A level equal to
     * currentLevel changes nothing, so repeated reports are harmless. isNotify true also sends
     * VolumeChanged, then MuteChanged.
     */
    private void resetVolumeIfNeeded(int level, boolean isNotify) {
        Logger.info("SpeakerControllerCapability", "resetVolumeIfNeeded new :　" + level + ", " + describeState());
        if (currentLevel != level) {
            storedLevel = level;
            currentLevel = level;
            currentVolume = volume = CommonUtil.getVolumePercent(context);
            muted = false;
            MediaConfig.putValue(context, "currentVolume", volume);
            MediaConfig.putValue(context, "currentVolumeLevel", storedLevel);
            MediaConfig.putValue(context, "isMute", muted);
            notifyVolumeListeners(false);
            notifyListeners();
            if (isNotify) {
                mChannelConfig.sendEvent(createVolumeChangedEvent());
                mChannelConfig.sendEvent(createMuteChangedEvent());
            }
            Logger.debug("SpeakerControllerCapability", "resetVolumeIfNeeded result: " + describeState());
        }
    }

    private void notifyVolumeListeners(boolean isMuted) {
        // Walks the listener list without calling any listener.
        for (PauseCallback listener : listeners) {
        }
    }

    private Event createVolumeChangedEvent() {
        return new Event(new UUIDHeader(mName, "VolumeChanged"), new VolumeStateMessageBody(getVolumePercent(), muted));
    }

    private Event createMuteChangedEvent() {
        return new Event(new UUIDHeader(mName, "MuteChanged"), new MuteChangedMessageBody(getVolumePercent(), muted));
    }

    /**
     * Truncates the fraction to a whole percent: 0.555 gives 55, and the unsaved fallback -1.0
     * gives -100.
     */
    private long getVolumePercent() {
        return (long) (volume * 100F);
    }

    private String describeState() {
        return "stored volume - " + volume + ", level - " + storedLevel + ", current volume - " + currentVolume + ", level - " + currentLevel + ", isMute - " + muted;
    }

    private void notifyListeners() {
        // Walks the listener list without calling any listener.
        for (PauseCallback listener : listeners) {
        }
    }

    @Override
    public final CapabilityContext getContext() {
        // Context reported to the service under VolumeState: the current volume percent and the
        // mute flag.
        return new CapabilityContext(new Header(mName, "VolumeState"), new VolumeStateMessageBody(getVolumePercent(), muted));
    }

    /**
     * Applies an absolute fraction: the level returned by setVolumePercent is applied with
     * setVolume and stored as both levels, mute is cleared, and volume, level and mute are saved.
     * It sends VolumeChanged but not MuteChanged; notifyFlag only reaches notifyVolumeListeners.
     */
    public final void setVolume(float newCurrVolume, boolean notifyFlag) {
        Logger.info("SpeakerControllerCapability", "setVolume : " + newCurrVolume + ", " + describeState());
        storedLevel = currentLevel = CommonUtil.setVolumePercent(context, newCurrVolume);

        CommonUtil.setVolume(context, currentLevel);

        muted = false;
        currentVolume = newCurrVolume;
        volume = newCurrVolume;
        Logger.debug("SpeakerControllerCapability", "setCurrentVolumePercent : " + newCurrVolume + " = " + currentLevel);
        MediaConfig.putValue(context, "currentVolume", volume);
        MediaConfig.putValue(context, "currentVolumeLevel", storedLevel);
        MediaConfig.putValue(context, "isMute", muted);
        notifyVolumeListeners(notifyFlag);

        mChannelConfig.sendEvent(createVolumeChangedEvent());
        Logger.debug("SpeakerControllerCapability", "setVolume result : " + describeState());
    }

    @Override
    public final void onVolumeChanged(int level) {
        Logger.info("SpeakerControllerCapability", "onVolumeChanged volume=" + level + ", " + describeState());
        resetVolumeIfNeeded(level, true);
    }

    @Override
    public final void handleDirective(Directive directive, boolean inCustomControl, ErrorListener completionCallback) throws TVSDirectiveException {
        String name = directive.header.name;
        MessageBody messageBody = directive.body;
        if (name.equals("AdjustVolume")) {
            if (messageBody instanceof AdjustVolumeMessageBody) {
                // Relative change: body percent over 100 is added to volume and clamped to 0..1,
                // e.g. volume 0.5 with body 30 gives 0.8, with body -80 gives 0.
                float newCurrVolume = ((AdjustVolumeMessageBody) directive.body).volume / 100F;
                setVolume(Math.min(1.0F, Math.max(newCurrVolume + volume, 0.0F)), true);
            }
        } else if (name.equals("SetVolume")) {
            if (messageBody instanceof SetVolumeMessageBody) {
                // Absolute percent over 100, passed on without clamping, e.g. 40 becomes 0.4.
                float newCurrVolume = ((SetVolumeMessageBody) messageBody).volume / 100F;
                setVolume(newCurrVolume, true);
            }
        } else if (name.equals("SetMute")) {
            if (messageBody instanceof SetMuteMessageBody) {
                boolean newMute = ((SetMuteMessageBody) messageBody).mute;
                setMute(newMute);
            }
        } else
            throw new TVSDirectiveException(TVSDirectiveException.ExceptionType.UNSUPPORTED_OPERATION, "SpeakerController cannot handle the directive");
    }

    /**
     * Skips null and any callback already in the list.
     */
    public final void addListener(PauseCallback pauseCallback) {
        if (pauseCallback != null && !listeners.contains(pauseCallback))
            listeners.add(pauseCallback);
    }

    /**
     * Muting zeroes only currentVolume and currentLevel; volume and storedLevel are kept, so
     * setMute(false) reapplies the remembered fraction. Only the mute flag is saved here, and the
     * initializer reapplies it on the next start.
     */
    public final void setMute(boolean newMute) {
        Logger.info("SpeakerControllerCapability", "setMute : " + newMute + ", " + describeState());
        muted = newMute;
        currentVolume = muted ? 0.0F : volume;
        currentLevel = CommonUtil.setVolumePercent(context, currentVolume);
        CommonUtil.setVolume(context, currentLevel);
        MediaConfig.putValue(context, "isMute", muted);
        notifyVolumeListeners(true);
        notifyListeners();
        mChannelConfig.sendEvent(createMuteChangedEvent());
        Logger.debug("SpeakerControllerCapability", "setMute result : " + describeState());
    }

    public final void removeListener(PauseCallback pauseCallback) {
        if (listeners.contains(pauseCallback))
            listeners.remove(pauseCallback);
    }

    public final boolean isMute() {
        return muted;
    }

    public final float getVolume() {
        return volume;
    }

    public final int getVolumeLevel() {
        return currentLevel;
    }

    @Override
    public final void onDeactivate() {
        listeners.clear();
        if (volumeReceiver != null) {
            volumeReceiver.unregister();
            if (volumeReceiver.handler != null) {
                // A null argument makes the handler remove every pending callback and message
                // before the reference is released.
                volumeReceiver.handler.removeCallbacksAndMessages(null);
                volumeReceiver.handler = null;
            }
            volumeReceiver.listener = null;
        }
    }
}
