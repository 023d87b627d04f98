/*
 * Tracks which external player package is in front and the token last assigned to it by a Control
 * directive, and reports both as playback context. Control directives record a token per playerId;
 * onPlayerEntered looks that token up for the entering package and onPlayerExited clears it, while
 * an anonymous MediaChannelObserver exposes the same package and token as PlayerInfo.
 * PlayerListener is registered on the ChannelController to relay start, pause and stop callbacks.
 */
package com.tencent.ai.tvs.capability.thirdpartyplayer;

import com.tencent.ai.tvs.capability.audiocommon.data.PlayerInfo;
import com.tencent.ai.tvs.capability.thirdpartyplayer.data.ControlMessageBody;
import com.tencent.ai.tvs.capability.thirdpartyplayer.data.ThirdPartyPlayerStateMessageBody;
import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.capabilities.Capability;
import com.tencent.ai.tvs.core.channel.ChannelController;
import com.tencent.ai.tvs.core.channel.MediaChannel;
import com.tencent.ai.tvs.core.data.CapabilityContext;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.core.data.Header;
import com.tencent.ai.tvs.core.data.MessageBody;
import com.tencent.ai.tvs.core.playback.ChannelManager;
import com.tencent.ai.tvs.observer.MediaChannelObserver;
import com.tencent.ai.tvs.tvsinterface.EmptyMediaPlayerListener;
import com.tencent.ai.tvs.tvsinterface.ErrorListener;
import com.tencent.ai.tvs.tvsinterface.PlayerEventListener;
import com.tencent.ai.tvs.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ThirdPartyPlayerCapability which has below responsibilities:
 * 1. report player state information to server in capability information.
 * 2. handle "Control" directive and execute corresponding behaviors.
 */
public final class ThirdPartyPlayerCapability extends Capability implements PlayerEventListener.Callback {

    /**
     * Token per player package from Control directives; ConcurrentHashMap rejects null keys and
     * values, so a Control body with a null playerId or token throws NullPointerException on put.
     */
    private Map<String, String> tokenByPackage;

    ChannelController channel;

    /**
     * The current package and its token, written by onPlayerEntered and onPlayerExited and read by
     * getContext and by playerSession's getPlayerInfo.
     */
    String playerPackageName;
    String token;

    private MediaChannelObserver playerSession;

    private PlayerListener playerListener;

    List<PlayerEventListener> listeners;

    public ThirdPartyPlayerCapability(
            ChannelController channel,
            RequestSender channelHandler,
            Capability.CapabilityHost host) {
        super("TvsOtherPlayer", channelHandler, host);
        tokenByPackage = new ConcurrentHashMap<>();
        playerListener = new PlayerListener();
        this.channel = channel;
        // Without a channel, no observer is created and no listener is registered.
        if (null != this.channel) {
            playerSession = new MediaChannelObserver(this.channel, false, channelHandler) {
                @Override
                public PlayerInfo getPlayerInfo(boolean all) {
                    // Full info only when all is requested; the fields are read at call time, so
                    // they follow the latest enter or exit, with a fixed offset of -1 and type
                    // OtherPlayer.
                    if (all) {
                        PlayerInfo playerInfo = new PlayerInfo();
                        playerInfo.token = token;
                        playerInfo.id = playerPackageName;
                        playerInfo.offsetInMillseconds = -1;
                        playerInfo.playerActivity = "";
                        playerInfo.type = "OtherPlayer";
                        return playerInfo;
                    } else {
                        return null;
                    }
                }

                @Override
                public void onReset() {
                    if (null != ThirdPartyPlayerCapability.this.channel) {
                        ThirdPartyPlayerCapability.this.channel.setSource(null);
                    }
                }
            };
            this.channel.addListener(playerListener);
        }
        listeners = Collections.synchronizedList(new ArrayList<PlayerEventListener>());
    }

    private void notifyControlListeners(final ControlMessageBody body) {
        for (PlayerEventListener listener : listeners) {
        }
    }

    private void handleControl(MessageBody messageBody) {
        if (messageBody instanceof ControlMessageBody) {
            ControlMessageBody body = (ControlMessageBody) messageBody;
            tokenByPackage.put(body.playerId, body.token);
            Logger.info("ThirdPartyPlayerCapability",
                    "handleThirdPartyPlayerControl packageName: " + body.playerId + ", token: " + body.token);
            notifyControlListeners(body);
            channel.exit(playerSession, true);
        }
    }

    private void notifyPlayerReady() {
        for (PlayerEventListener listener : listeners) {
        }
    }

    private void notifyPlayerPaused() {
        for (PlayerEventListener listener : listeners) {
        }
    }

    private void notifyPlayerStopped() {
        for (PlayerEventListener listener : listeners) {
        }
    }

    @Override
    public CapabilityContext getContext() {
        // No context until a package has entered with a known token, e.g. entering a package never
        // named in a Control directive leaves token null and yields null here.
        if (playerPackageName != null && token != null) {
            Header header = new Header("TvsOtherPlayer", "PlaybackState");
            ThirdPartyPlayerStateMessageBody body = new ThirdPartyPlayerStateMessageBody(playerPackageName, token,
                    channel == mHost.getAudioPlayerInfo());
            return new CapabilityContext(header, body);
        }
        return null;
    }

    @Override
    public void handleDirective(Directive directive, boolean firstAttempt,
                                 ErrorListener errorListener) {
        Logger.info("ThirdPartyPlayerCapability", "handleDirective() " + directive.header.name);
        // Only Control with a ControlMessageBody is acted on; other names are logged and ignored
        // without throwing.
        if (directive.header.name.equals("Control")
                && directive.body instanceof ControlMessageBody) {
            ControlMessageBody controlDirective = (ControlMessageBody) directive.body;
            // Storing the token means a later onPlayerEntered for that package picks it up, e.g.
            // Control {playerId p, token t} then onPlayerEntered(p) sets token to t; a player
            // already in front keeps its old token until it enters again.
            tokenByPackage.put(controlDirective.playerId, controlDirective.token);
            Logger.info("ThirdPartyPlayerCapability", "handleThirdPartyPlayerControl packageName: " + controlDirective.playerId + ", token: " + controlDirective.token);
            notifyControlListeners(controlDirective);
            channel.exit(playerSession, true);
        }
    }

    // region implements PlayerEventListener.Callback

    @Override
    public void onPlayerEntered(String packageName) {
        Logger.info("ThirdPartyPlayerCapability", "onPlayerEntered packageName: " + packageName);
        ChannelManager cc = mHost.getChannelManager();
        if (null != cc) {
            // Channels above the third-party player's priority are exited first, when a
            // ChannelManager is available.
            cc.exitHigherChannels(MediaChannel.THIRD_PARTY_PLAYER.priority, true);
        }
        playerPackageName = packageName;
        // With no stored token for this package, the token is cleared.
        if (tokenByPackage.containsKey(packageName)) {
            token = tokenByPackage.get(packageName);
        } else {
            token = null;
            Logger.info("ThirdPartyPlayerCapability", "onPlayerEntered mToken not FOUND! packageName: " + packageName);
        }
        channel.exit(playerSession, true);
    }

    @Override
    public void onPlayerExited(String packageName) {
        // An exit for a package other than the current one is only logged, so a late exit from an
        // earlier player cannot clear a newer player's state.
        if (null != playerPackageName && playerPackageName.equals(packageName)) {
            Logger.info("ThirdPartyPlayerCapability", "onPlayerExited packageName: " + packageName);
            // The recorded token stays in tokenByPackage, so the package regains it when it enters
            // again.
            channel.exit(playerSession, false);
            playerPackageName = null;
            token = null;
        } else {
            Logger.info("ThirdPartyPlayerCapability", "onPlayerExited packageName not MATCH! packageName: " + packageName + ", current: " + playerPackageName);
        }
    }

    @Override
    public final void onDeactivate() {
        // Clears the event listeners; the stored tokens and the current package are kept.
        if (null != listeners) {
            listeners.clear();
        }
    }

    /**
     * Translates channel player callbacks into listener notifications: onStart means ready, onSeek
     * means paused and onResume means stopped, matching how ThirdPartyMediaPlayer sends them.
     */
    public final class PlayerListener extends EmptyMediaPlayerListener {
        @Override
        public void onStart(String cid) {
            Logger.info("ThirdPartyPlayerCapability", "MediaPlayerListener onPlaying()");
            notifyPlayerReady();
        }

        @Override
        public void onResume(String cid) {
            Logger.info("ThirdPartyPlayerCapability", "MediaPlayerListener onStopped()");
            notifyPlayerStopped();
        }

        @Override
        public void onSeek(String cid) {
            Logger.info("ThirdPartyPlayerCapability", "MediaPlayerListener onPaused()");
            notifyPlayerPaused();
        }
    }
}
