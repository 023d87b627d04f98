/*
 * Reports a switch between players as one TvsPlayerSwitch.Switch event pairing the outgoing and
 * incoming players' details. setExitPlayerInfo caches the outgoing player's info in static state,
 * and the next reportSwitch consumes it. The two calls must therefore happen in that order, and
 * the cache is shared by all callers.
 */
package com.tencent.ai.tvs.capability.audiocommon.report;

import com.tencent.ai.tvs.capability.audiocommon.data.PlayerInfo;
import com.tencent.ai.tvs.capability.audiocommon.data.PlayerSwitchMessageBody;
import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.data.Event;
import com.tencent.ai.tvs.core.data.UUIDHeader;
import com.tencent.ai.tvs.util.Logger;

public final class PlayerSwitchReporter {
    private static PlayerInfo exitPlayerInfo;

    /**
     * Cache old player info for report every time player switch, using it as source tokens.
     * @param playerInfo old player info
     */
    public static void setExitPlayerInfo(PlayerInfo playerInfo) {
        Logger.info("player_switch_reporter", "setExitPlayerInfo" + playerInfo);
        PlayerSwitchReporter.exitPlayerInfo = playerInfo;
    }

    /**
     * Report tokens for player switch operation.
     * @param sender RequestSender
     * @param enterPlayerInfo new player info
     */
    public static void reportSwitch(RequestSender sender, PlayerInfo enterPlayerInfo) {
        Logger.info("player_switch_reporter", "setTopPlayerInfo : " + enterPlayerInfo);
        // Nothing is sent without a sender or cached exit info.
        if (sender != null && exitPlayerInfo != null) {
            PlayerSwitchMessageBody messageBody = new PlayerSwitchMessageBody();
            messageBody.srcToken = exitPlayerInfo.token;
            messageBody.srcType = exitPlayerInfo.type;
            messageBody.srcId = exitPlayerInfo.id;
            messageBody.srcPlayerActivity = exitPlayerInfo.playerActivity;
            messageBody.srcOffsetInMilliseconds = exitPlayerInfo.offsetInMillseconds;
            // A null incoming player still yields an event, with the destination fields left
            // unset.
            if (enterPlayerInfo != null) {
                messageBody.dstToken = enterPlayerInfo.token;
                messageBody.dstType = enterPlayerInfo.type;
                messageBody.dstId = enterPlayerInfo.id;
                messageBody.dstPlayerActivity = enterPlayerInfo.playerActivity;
                messageBody.dstOffsetInMilliseconds = enterPlayerInfo.offsetInMillseconds;
            }
            //send TvsPlayerSwitch.Switch event
            sender.sendEvent(new Event(new UUIDHeader("TvsPlayerSwitch", "Switch"), messageBody));
        }
        // Cleared on every call, sent or not, so each cached exit info is reported at most once; a
        // second reportSwitch without a new setExitPlayerInfo sends nothing.
        exitPlayerInfo = null;
    }
}
