/*
 * Message body holding a player id, a token and a top flag, all set together by the constructor;
 * the fields stay public and writable afterwards.
 */
package com.tencent.ai.tvs.capability.thirdpartyplayer.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class ThirdPartyPlayerStateMessageBody extends MessageBody {
    public String playerId;
    public String token;
    public boolean isTop;

    public ThirdPartyPlayerStateMessageBody(String playerId, String token, boolean isTop) {
        this.playerId = playerId;
        this.token = token;
        this.isTop = isTop;
    }
}
