/*
 * Holds a token, an offset in milliseconds and a player activity string, all set by the
 * constructor. The getters and setters are private, so outside code can supply values only at
 * construction. After that, only the class itself can change or read them.
 */
package com.tencent.ai.tvs.capability.userinterface.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class ProgressChangedMessageBody extends MessageBody {
    private String token;
    private long offsetInMilliseconds;
    private String playerActivity;

    public ProgressChangedMessageBody(String token, long offsetInMilliseconds, String playerActivity) {
        this.token = token;
        this.offsetInMilliseconds = offsetInMilliseconds;
        this.playerActivity = playerActivity;
    }

    private String getPlayerActivity() {
        return playerActivity;
    }

    private void setOffsetInMilliseconds(long offsetInMilliseconds) {
        this.offsetInMilliseconds = offsetInMilliseconds;
    }

    private void setPlayerActivity(String playerActivity) {
        this.playerActivity = playerActivity;
    }

    private String getToken() {
        return token;
    }

    private void setToken(String token) {
        this.token = token;
    }

    private long getOffsetInMilliseconds() {
        return offsetInMilliseconds;
    }
}
