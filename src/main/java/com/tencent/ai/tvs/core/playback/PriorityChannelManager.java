/*
 * Implements setChannelActive with one slot per priority. Activation may request audio focus and
 * takes the slot. It backgrounds the previous highest player and foregrounds the new one if that
 * one becomes highest, then exits any player it displaced. Deactivation frees the player's own
 * slot, foregrounds the next player if the leaver was highest and abandons focus when nothing left
 * needs it. The result is the focus request outcome, true when no request was made and on
 * deactivation.
 */
package com.tencent.ai.tvs.core.playback;

import com.tencent.ai.tvs.tvsinterface.ServiceContainer;
import com.tencent.ai.tvs.util.Logger;

public final class PriorityChannelManager extends ChannelManager {

    public PriorityChannelManager(ServiceContainer callback) {
        super(callback);
    }

    @Override
    protected final boolean setChannelActive(final ChannelMediaPlayer channelMediaPlayer, boolean isActive, String dialogId) {
        boolean requestFocusResult = true;

        final ChannelConfig config = channelMediaPlayer.getConfig();
        final int priority = config.priority;
        Logger.info("ChannelManager", "setChannelActive : " + config.name + ", priority : " + priority +
                ", active : " + isActive + ", current : " + this.describePlayers());

        if (isActive) {
            // 需要申请焦点，才申请
            if (channelMediaPlayer.hasPlayingObserver()) {
                // Requested before the player joins the map; the player is inserted even if the
                // request is refused, and notifyForeground then holds back its observers until
                // focus arrives.
                requestFocusResult = audioFocus.requestFocus(config.audioFocusHint);
            }
            // 新用户进来，替换已有 channel
            ChannelMediaPlayer oldPlayer = null;
            // A different player at the same priority is unlinked here but exited only after the
            // new one is in place.
            if (this.priorityPlayers.containsKey(priority)) {
                oldPlayer = this.priorityPlayers.get(priority);
                if (oldPlayer != channelMediaPlayer) {
                    Logger.debug("ChannelManager", "handleActive replace former channelName: " + oldPlayer.getConfig().name);
                    this.priorityPlayers.remove(priority);
                }
            }

            // 重复激活，忽略
            if (this.priorityPlayers.containsKey(priority)) {
                Logger.debug("ChannelManager", "handleActive channel is already in map, return.");
            } else {
                // Comparing the highest player before and after the put shows whether the new
                // player took the top; if it ranks lower it is inserted with no callbacks.
                ChannelMediaPlayer highestPlayer = this.getHighestPlayer();
                this.priorityPlayers.put(priority, channelMediaPlayer);
                ChannelMediaPlayer newHighestPlayer = this.getHighestPlayer();
                if (newHighestPlayer == channelMediaPlayer) {
                    if (highestPlayer != null && newHighestPlayer != highestPlayer) {
                        // background
                        Logger.debug("ChannelManager", "handleActive handlePlay-value-onBackground channelName: " + highestPlayer.channelName
                         + ", priority:" + highestPlayer.getConfig().priority);
                        highestPlayer.notifyBackground(dialogId);
                    }
                    // active
                    Logger.debug("ChannelManager", "handleActive handlePlay-value-onForeground channelName: " + channelMediaPlayer.channelName
                            + ", priority:" + channelMediaPlayer.getConfig().priority);
                    channelMediaPlayer.notifyForeground();
                }
            }

            // erase previous channel.
            if (oldPlayer != null && oldPlayer != channelMediaPlayer) {
                // The slot now holds the new player, so the old player's deactivation neither
                // removes it nor foregrounds anyone, since the old player is no longer highest.
                oldPlayer.exit();
            }
        } else {
            boolean isHighPlayer = this.getHighestPlayer() == channelMediaPlayer;
            // The slot is cleared only if it still holds this player, since a replacement may
            // already occupy it.
            if (this.priorityPlayers.containsKey(priority) && this.priorityPlayers.get(priority) == channelMediaPlayer) {
                this.priorityPlayers.remove(priority);
            }

            // The next player comes to the foreground only if the leaving one was highest;
            // removing 30 from keys 30 and 10 foregrounds the player at 10.
            if (isHighPlayer) {
                // 回退
                ChannelMediaPlayer highestPlayer = this.getHighestPlayer();
                if (highestPlayer != null) {
                    Logger.debug("ChannelManager", "handleActive handlePlay-value-onForeground channelName: " + highestPlayer.channelName
                            + ", priority:" + highestPlayer.getConfig().priority);
                    highestPlayer.notifyForeground();
                }
            }

            final ChannelMediaPlayer currentPlayer = this.getHighestPlayer();
            if (currentPlayer == null || !currentPlayer.hasPlayingObserver()) {
                Logger.debug("ChannelManager", "handleActive abandon Audio Focus.");
                this.audioFocus.abandonFocus();
            }
        }
        Logger.info("ChannelManager", "setChannelActive result : " + this.describePlayers() + ", requestFocusResult : " + requestFocusResult);

        return requestFocusResult;
    }
}
