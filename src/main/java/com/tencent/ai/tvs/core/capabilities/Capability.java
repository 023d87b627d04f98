/*
 * Defines the base type for every capability: each holds a name, the RequestSender it was built
 * with and the CapabilityHost that owns it, all fixed in the constructor. Subclasses must supply
 * their context, handle directives and react to deactivation, while onActivate is an optional
 * hook. CapabilityHost is the set of shared services a capability can reach.
 */
package com.tencent.ai.tvs.core.capabilities;

import com.tencent.ai.tvs.capability.system.TVSDirectiveException;
import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.channel.ModeChannelManager;
import com.tencent.ai.tvs.core.data.CapabilityContext;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.core.playback.ChannelManager;
import com.tencent.ai.tvs.core.report.DialogReporter;
import com.tencent.ai.tvs.tvsinterface.ErrorListener;

import org.json.JSONException;

/**
 * 能力
 */
public abstract class Capability {

    /**
     * Implemented by CapabilityFactory, where the primary and secondary capabilities are the
     * speech recognizer and speech synthesizer, either of which may be null.
     */
    public interface CapabilityHost {
        Capability getPrimaryCapability();

        Capability getSecondaryCapability();

        ChannelManager.ChannelMediaPlayer getAudioPlayerInfo();

        ChannelManager getChannelManager();

        ModeChannelManager getChannelRegistry();

        DialogReporter getReporter();
    }

    public final CapabilityHost mHost;
    public final RequestSender mChannelConfig;
    public final String mName;

    public Capability(String name, RequestSender config, CapabilityHost kernel) {
        mName = name;
        mChannelConfig = config;
        mHost = kernel;
    }

    public abstract CapabilityContext getContext();

    public abstract void handleDirective(Directive data, boolean inCustomControl, ErrorListener listener) throws TVSDirectiveException, JSONException;

    public void onActivate() {
    }

    public abstract void onDeactivate();

    /**
     * Final, so every subclass reports the name given to the constructor.
     */
    public final String getName() {
        return mName;
    }
}
