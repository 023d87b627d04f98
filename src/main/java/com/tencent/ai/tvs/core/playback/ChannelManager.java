/*
 * Ranks media channels by priority. createChannel registers a config and returns a
 * ChannelMediaPlayer that forwards playback calls to its IMediaPlayer; entering or exiting that
 * player runs the subclass's setChannelActive, which keeps priorityPlayers ordered highest first.
 * Observers on each player get foreground, background, reset, focus-change and forced-exit
 * callbacks as the ranking changes. The highest audio channel is cached as topPlayer, and system
 * focus changes reaching the shared AudioFocusHolder's listener are passed to the highest player,
 * or on permanent loss reset each player that needs focus. exitHigherChannels and exitAll tear
 * down the channels above a priority and release focus when nothing left needs it.
 */
package com.tencent.ai.tvs.core.playback;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.tencent.ai.tvs.observer.NoOpChannelObserver;
import com.tencent.ai.tvs.capability.audiocommon.report.PlayerSwitchReporter;
import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.channel.ChannelController;
import com.tencent.ai.tvs.core.channel.ChannelObserver;
import com.tencent.ai.tvs.core.channel.MediaChannel;
import com.tencent.ai.tvs.tvsinterface.IMediaPlayer;
import com.tencent.ai.tvs.tvsinterface.IMediaPlayerListener;
import com.tencent.ai.tvs.tvsinterface.ServiceContainer;
import com.tencent.ai.tvs.util.Logger;
import com.tencent.ai.tvs.util.SdkConfig;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ChannelManager {

    /**
     * 缓存所有的 channel 配置
     */
    protected Map<String, ChannelConfig> channelConfigs = new ConcurrentHashMap<>();

    /**
     * 缓存所有处于激活态的 player
     */
    protected ConcurrentSkipListMap<Integer, ChannelMediaPlayer> priorityPlayers =
            new ConcurrentSkipListMap<>(new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    // Reversed order: key 30 sorts before 10, so the first entry is the highest
                    // priority, and each priority key holds at most one player.
                    return o2 - o1;
                }
            });

    private ServiceContainer callback;

    /**
     * 当前焦点 player
     */
    public ChannelMediaPlayer topPlayer = null;

    /**
     * Passed to PlayerSwitchReporter when no audio player is left on top.
     */
    public RequestSender session;

    private Context context;

    /**
     * Created with no IMediaPlayer; it is entered around an activation when enter is called with
     * useBreak.
     */
    final ChannelController breakChannel;

    /**
     * Sole observer used for breakChannel's own enter and exit calls.
     */
    final NoOpChannelObserver stats;

    /**
     * Shared by every player of this manager; isActive and notifyForeground check it for players
     * whose observers can interrupt.
     */
    protected AudioFocusHolder audioFocus;

    protected AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public final void onAudioFocusChange(int changeType) {
            Logger.info("ChannelManager", "onAudioFocusChange focusChange: " + changeType);

            switch (changeType) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Focus is recorded first because notifyForeground reaches a player that needs
                    // focus only while the holder reports focus held.
                    audioFocus.setHasFocus(true);

                    // resume
                    ChannelMediaPlayer player = ChannelManager.this.getHighestPlayer();
                    if (player != null) {
                        player.notifyForeground();
                    }

                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    audioFocus.setHasFocus(false);
                    // quit
                    ConcurrentSkipListMap<Integer, ChannelMediaPlayer> snapshot = new ConcurrentSkipListMap<>(priorityPlayers);
                    Iterator<?> iter = snapshot.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        if (((ChannelMediaPlayer) entry.getValue()).hasPlayingObserver()) {
                            ((ChannelMediaPlayer) entry.getValue()).notifyExit();
                        }
                    }

                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    audioFocus.setHasFocus(false);

                    // background
                    ChannelMediaPlayer highestPlayer = ChannelManager.this.getHighestPlayer();
                    if (highestPlayer != null) {
                        // A null dialogId sends onBackground to every observer of the highest
                        // player, with no shouldRetain check.
                        highestPlayer.notifyBackground(null);
                    }

                    break;
            }
        }
    };

    public ChannelManager(ServiceContainer callback) {
        this.callback  = callback;
        this.context = SdkConfig.getAppContext();
        // Registered through createChannel before stats and audioFocus are assigned;
        // channelConfigs is already set up by its field initialiser.
        this.breakChannel = createChannel(null, MediaChannel.BREAK);
        this.stats = new NoOpChannelObserver();
        this.audioFocus = new AudioFocusHolder(context, audioFocusListener);
    }

    public static void init() {

    }


    private void resetTopPlayer() {
        ChannelMediaPlayer playerInfo = findTopPlayer();
        Logger.info("ChannelManager", "resetTopAudioPlayerIfNeeded : " + topPlayer + ", new : " + playerInfo);
        // Callbacks fire only when the top audio player changes: the old one gets onFocusChanged
        // false and the new one true, and PlayerSwitchReporter is told when the slot was empty
        // before or becomes empty.
        if(playerInfo != topPlayer) {
            // 回调原来的player
            if(topPlayer != null) {
                topPlayer.notifyActiveChanged(false);
            } else {
                PlayerSwitchReporter.setExitPlayerInfo(null);
            }
            if (playerInfo != null)
                {
                playerInfo.notifyActiveChanged(true);
            } else {
                PlayerSwitchReporter.reportSwitch(session, null);
            }
            topPlayer = playerInfo;
        }
    }

    /**
     * Walks the map from the highest priority and returns the first player on an audio channel, or
     * null if there is none; a non-audio channel at 50 is passed over for an audio one at 20.
     */
    private ChannelMediaPlayer findTopPlayer() {
        Iterator<?> iter = priorityPlayers.entrySet().iterator();
        ChannelMediaPlayer playerInfo = null;
        while(iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            playerInfo = (ChannelMediaPlayer) entry.getValue();
            if (playerInfo != null && playerInfo.config.audioChannel == true) {
                break;
            }
            // Cleared so that a loop ending with no match returns null rather than the last player
            // seen.
            playerInfo = null;
        }

        Logger.debug("ChannelManager", "getTopAudioPlayerInfo : " + playerInfo);
        return playerInfo;
    }

    /**
     * Subclasses update priorityPlayers and audio focus here; for an activation the boolean
     * becomes the result of enter.
     */
    protected abstract boolean setChannelActive(ChannelMediaPlayer channelMediaPlayer, boolean isActive, String dialogId);

    public final void deactivateAll() {
        this.dispatchActive(false);
    }

    public final void activateAll() {
        this.dispatchActive(true);
    }

    public void dispatchActive(boolean isActive) {
        Iterator<?> iter = priorityPlayers.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            entry.getValue();
        }
    }

    /**
     * Each call builds a new config and player, and the player joins priorityPlayers only once it
     * is entered.
     */
    public final ChannelController createChannel(IMediaPlayer player, MediaChannel mediaChannel) {
        ChannelConfig config = new ChannelConfig();
        config.name = mediaChannel.channelName;
        config.priority = mediaChannel.priority;
        config.player = player;
        config.audioChannel = mediaChannel.isAudioChannel;
        config.audioFocusHint = mediaChannel.audioFocusHint;
        channelConfigs.put(mediaChannel.channelName, config);
        ChannelMediaPlayer channelMediaPlayer = new ChannelMediaPlayer(config);
        return channelMediaPlayer;
    }

    public final void setSession(RequestSender session) {
        this.session = session;
    }

    public final ChannelMediaPlayer getTopPlayer() {
        Logger.debug("ChannelManager", "getTopAudioPlayerInfo : " + topPlayer);
        return topPlayer;
    }

    /**
     * The first entry of the descending map, meaning the highest-priority active player of any
     * kind, or null when the map is empty.
     */
    protected final ChannelMediaPlayer getHighestPlayer() {
        Iterator<?> iterator = priorityPlayers.entrySet().iterator();
        if (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            return (ChannelMediaPlayer) entry.getValue();
        }

        return null;
    }

    /**
     * 退出 priority 比当前 player 优先级高的 player
     * @param skipSpeak 是否跳过 speak channel
     */
    public final void exitHigherChannels(int priority, boolean skipSpeak) {
        Logger.info("ChannelManager", "exitHigherChannels " + priority + ", skipDialogChannel : " + skipSpeak + ", playerMap : " + this.describePlayers());
        // Kept so that notifyForeground below fires only when the highest player has changed.
        final ChannelMediaPlayer firstPlayer = getHighestPlayer();
        // Iterates a copy because entries are removed from priorityPlayers inside the loop.
        Iterator<?> iterator = (new ConcurrentSkipListMap<>(priorityPlayers)).entrySet().iterator();
		while (true)
		{
			if (iterator.hasNext())
			{
				Map.Entry entry = (Map.Entry) iterator.next();
				Integer prio = (Integer)entry.getKey();
				String channelName = ((ChannelMediaPlayer)entry.getValue()).channelName;
				Logger.debug ("ChannelManager", "entry : " + (Object) prio + ", " + channelName);
				// Keys arrive in descending order, so the first key at or below priority ends the
				// scan and falls through to the focus handling. For priority 10 with keys 30, 20
				// and 10, the players at 30 and 20 are exited.
				if (prio.intValue() > priority)
				{
					// With skipSpeak the speak channel stays active and the scan goes on to lower
					// keys.
					if (skipSpeak && MediaChannel.SPEAK.channelName.equals(channelName))
					{
						continue;
					}

					// The entry is removed before exit(). PriorityChannelManager then finds the
					// player gone when it handles the deactivation and foregrounds nobody itself;
					// that is done once below.
					priorityPlayers.remove(prio);
					((ChannelMediaPlayer)entry.getValue()).exit();
					continue;
				}
			}


			ChannelMediaPlayer currentPlayer = getHighestPlayer();

			if (currentPlayer != firstPlayer && currentPlayer != null)
			{
				currentPlayer.notifyForeground();
			}

			// Focus is released when no player remains or the new highest player has no observer
			// that can interrupt.
			if (currentPlayer == null || !currentPlayer.hasPlayingObserver())
			{
				Logger.debug ("ChannelManager", "handleActive abandon Audio Focus.");
				audioFocus.abandonFocus();
			}

			return;
		}
    }

    /**
     * Builds text such as 30="x,", 10="y," for log lines, in descending priority order.
     */
    protected final String describePlayers() {
        StringBuilder sb = new StringBuilder();
        Iterator<?> iter = priorityPlayers.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            sb.append(entry.getKey());
            sb.append('=').append('"');
            sb.append(((ChannelMediaPlayer) entry.getValue()).channelName);
            sb.append(",");
            entry.getValue();
            sb.append('"');
            if (iter.hasNext()) {
                sb.append(',').append(' ');
            }
        }
        return sb.toString();
    }

    public final void exitAll() {
        Logger.info("ChannelManager", "exitAllChannels");
        // Exits every channel whose priority is above IDLE's, the speak channel included.
        this.exitHigherChannels(MediaChannel.IDLE.priority, false);
    }

    /**
     * Settings copied from a MediaChannel by createChannel; audioFocusHint is the focus type
     * requested on activation, and AUDIOFOCUS_NONE marks a channel that never asks for focus.
     */
    public static final class ChannelConfig {

        public String name;

        public int priority;

        public IMediaPlayer player;

        /**
         * 是否是音频channel
         */
        public boolean audioChannel;

        public int audioFocusHint;
    }

    /**
     * Handle for one channel: it forwards playback calls to the configured IMediaPlayer when one
     * exists and tracks the observers holding the channel active.
     */
    public final class ChannelMediaPlayer implements ChannelController {

        private boolean active = false;

        ChannelConfig config;

        /**
         * Copy-on-write, so the notify loops iterate a snapshot even if observers are added or
         * removed meanwhile.
         */
        private CopyOnWriteArrayList<ChannelObserver> observers;

        String channelName;

        private IMediaPlayer player;

        @Override
        public final String toString() {
            // Yields "null" when the channel has no name.
            return "" + channelName;
        }

        ChannelMediaPlayer(ChannelConfig config) {
            this.config = config;
            this.channelName = this.config.name;
            this.player = this.config.player;
            this.observers = new CopyOnWriteArrayList<ChannelObserver>();
        }

        private boolean setActive(boolean isActive, String dialogId) {
            final boolean currentState = this.active;
            Logger.debug("ChannelManager", "ChannelMediaPlayer-setActive-channelName:" + this.channelName + ", isActive:"
                    + isActive + ", current : " + currentState +
                    ", by dialogId : " + dialogId);

            // A repeated call with the same state returns true without calling setChannelActive or
            // notifying anyone.
            if (isActive == currentState) {
                return true;
            }

            this.active = isActive;
            boolean result = setChannelActive(this, isActive, dialogId);

            // Only audio channels can change topPlayer, so other channels skip the recomputation.
            if (this.config.audioChannel) {
                resetTopPlayer();
            }

            // notify exit if needed.
            if (!isActive) {
                // Every observer, including the one whose leaving caused this, gets onForceExited,
                // and the list is emptied so the next activation starts with no observers.
                this.notifyForceExited();
            }

            return result;
        }

        private void notifyForceExited() {
            // notify exit
            for (ChannelObserver observer : this.observers) {
                Logger.debug("ChannelManager", "notifyOnForceExited observer : " + observer.getClass() + " channelName = " + channelName);
                observer.onForceExited(this.channelName);
            }

            this.observers.clear();
        }

        private boolean isCurrentlyActive() {
            return this.active;
        }

        @Override
        public final long getDuration() {
            // -1 signals that no IMediaPlayer is attached; getPosition uses the same value.
            if (this.player != null) {
                return this.player.getDuration();
            }
            return -1L;
        }

        @Override
        public final void setSource(IMediaPlayer.MediaSource mediaSource) {
            if (this.player != null) {
                this.player.setSource(mediaSource);
            }
        }

        @Override
        public final void addListener(IMediaPlayerListener listener) {
            if (this.player != null) {
                this.player.addListener(listener);
            }
        }

        @Override
        public final void play(String url) {
            Logger.debug("ChannelManager", "ChannelMediaPlayer-play,will handlePlay : " + this.channelName);
            if (this.player != null) {
                this.player.play(url);
            }
        }

        @Override
        public final void playFrom(String url, int offset) {
            Logger.debug("ChannelManager", "ChannelMediaPlayer-seekTo-channelName:" + this.channelName + ", " + offset);
            if (this.player != null) {
                this.player.playFrom(url, offset);
            }
        }

        public final void notifyActiveChanged(boolean isActive) {
            for (ChannelObserver observer : this.observers) {
                observer.onFocusChanged(this.channelName, isActive);
            }
        }

        @Override
        public final boolean exit(ChannelObserver observer, boolean active) {
            return this.exitWithFlag(observer, active, false);
        }

        @Override
        public final boolean exitWithFlag(ChannelObserver observer, boolean active, boolean useBreak) {
            return this.enter(observer, active, useBreak, null);
        }

        /**
         * 激活和停止播放。
         *
         * @param observer 监听播放状态
         * @param active 期望激活还是停止 player
         * @param useBreak 是否使用 break channel
         * @param dialogId 当前的 dialogId
         */
        @Override
        public final boolean enter(ChannelObserver observer, boolean active, boolean useBreak, String dialogId) {
            Logger.info("ChannelManager", "setChannelActive : " + this.channelName + ", active : " + active + " by " + observer + ", current observers : " + this.observers.size());
            // Activation adds the observer once and activates the player. Deactivation drops the
            // observer while others remain, and the last one leaving deactivates the player; an
            // observer not registered here is ignored and true is returned.
            if (active) {
                // 启动 break
                if (useBreak) {
                    // The break channel is active while this player's activation runs and is
                    // exited right after it.
                    breakChannel.enter(stats, true, false, dialogId);
                }
                if (!this.observers.contains(observer)) {
                    this.observers.add(observer);
                }
                boolean result = this.setActive(true, dialogId);
                if (useBreak) {
                    breakChannel.exit(stats, false);
                }
                return result;
            } else if (this.observers.contains(observer)) {
                if (this.observers.size() > 1) {
                    this.observers.remove(observer);
                } else {
                    // The observer is still in the list here, so it also gets onForceExited from
                    // setActive.
                    return this.setActive(false, dialogId);
                }
            }
            return true;
        }

        @Override
        public final long getPosition() {
            return this.player != null ? this.player.getPosition() : -1L;
        }

        @Override
        public final void removeListener(IMediaPlayerListener listener) {
            if (this.player != null) {
                this.player.removeListener(listener);
            }
        }

        @Override
        public final void prepare(String url) {
            Logger.debug("ChannelManager", "ChannelMediaPlayer-pause-channelName:" + this.channelName);
            if (this.player != null) {
                this.player.prepare(url);
            }
        }

        @Override
        public final void setUrl(String url) {
            Logger.debug("ChannelManager", "ChannelMediaPlayer-stop-channelName:" + this.channelName);
            if (this.player != null) {
                this.player.setUrl(url);
            }
        }

        @Override
        public final boolean isPlaying() {
            return this.player != null && this.player.isPlaying();
        }

        @Override
        public final void cancelPlay(String url) {
            Logger.debug("ChannelManager", "ChannelMediaPlayer-resume-channelName:" + this.channelName);
            if (this.player != null) {
                this.player.cancelPlay(url);
            }
        }

        @Override
        public final boolean isActive() {
            // True only for the highest entry in priorityPlayers, and for a player whose observers
            // need focus only while focus is held.
            boolean isTop = this == getHighestPlayer();
            boolean focusReady = !this.hasPlayingObserver() || audioFocus.hasHoldFocus();
            return isTop && focusReady;
        }

        public final void notifyForeground() {
            // A player that needs focus is not foregrounded while focus is lost; the listener
            // foregrounds it on AUDIOFOCUS_GAIN.
            if (this.hasPlayingObserver() == false || audioFocus.hasHoldFocus() == true) {
                for (ChannelObserver observer : this.observers) {
                    observer.onForeground(this.channelName);
                }
            }
        }

        public final void notifyBackground(String dialogId) {
            boolean noDialogId = TextUtils.isEmpty(dialogId);
            for (ChannelObserver observer : this.observers) {
                // With a dialogId, observers whose shouldRetain accepts it are skipped.
                if(noDialogId || !observer.shouldRetain(dialogId)) {
                    observer.onBackground(this.channelName);
                }
            }
        }

        public final boolean hasPlayingObserver() {
            // A hint of AUDIOFOCUS_NONE means no focus is needed whatever the observers say;
            // otherwise one observer that canInterrupt is enough.
            if (config != null && config.audioFocusHint == AudioManager.AUDIOFOCUS_NONE) {
                return false;
            }
            for (ChannelObserver observer : this.observers) {
                if (observer.canInterrupt()) return true;
            }
            return false;
        }

        public final ChannelConfig getConfig() {
            return config;
        }

        public final void notifyExit() {
            for (ChannelObserver observer : this.observers) {
                observer.onReset();
            }
        }

        public final void exit() {
            Logger.info("ChannelManager", "exit : " + this.channelName + ", isActive : " + this.active);

            // An inactive player is left alone; an active one gets onReset, then onForceExited
            // through setActive.
            if (this.active) {
                this.notifyExit();
                this.setActive(false, null);
            }
        }
    }
}
