/*
 * Message body reporting one player's state: stream token, offset in milliseconds, activity string
 * and whether it is on top, all set by the constructor.
 */
package com.tencent.ai.tvs.capability.audiocommon.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class PlaybackStateMessageBody extends MessageBody {
    public String token;
    public long offsetInMilliseconds;
    public String playerActivity;
    /**
     * 判断当前是否处于播放器的顶端.
     */
    public boolean isTop;

    public PlaybackStateMessageBody(String token, long offset, String playerActivity,
                                    boolean isTop) {
        this.token = token;
        this.offsetInMilliseconds = offset;
        this.playerActivity = playerActivity;
        this.isTop = isTop;
    }
}
