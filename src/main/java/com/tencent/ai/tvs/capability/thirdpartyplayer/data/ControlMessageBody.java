/*
 * Payload carrying a player id, a token and a control info string; it extends MessageBody and is
 * Serializable. Callers read and write the public fields directly, because the getters and setters
 * are private to the class.
 */
package com.tencent.ai.tvs.capability.thirdpartyplayer.data;

import com.tencent.ai.tvs.core.data.MessageBody;

import java.io.Serializable;

public class ControlMessageBody extends MessageBody implements Serializable {
    public String playerId;
    public String token;
    public String controlInfo;

    private String getPlayerId() {
        return playerId;
    }

    private void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    private String getToken() {
        return token;
    }

    private void setToken(String token) {
        this.token = token;
    }

    private String getControlInfo() {
        return controlInfo;
    }

    private void setControlInfo(String controlInfo) {
        this.controlInfo = controlInfo;
    }
}
