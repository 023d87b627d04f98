package com.tencent.ai.tvs.capability.alerts.data;

import com.tencent.ai.tvs.core.data.MessageBody;

/**
 * The message data structure of deleting alert.
 */

public class DeleteAlertMessageBody extends MessageBody{
    // A String that identifies the alert token of the alert.
    public String token;

    /**
     * The class declares no constructor, so token stays null until the field or this setter
     * assigns it.
     */
    private void setToken(String token) {
        this.token = token;
    }

    // The token of the alert.
    public final String getToken() {
        return token;
    }
}
