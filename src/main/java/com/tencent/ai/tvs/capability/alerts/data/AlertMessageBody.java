package com.tencent.ai.tvs.capability.alerts.data;

import com.tencent.ai.tvs.core.data.MessageBody;

/**
 * Event body carrying only the alert token, in a public, mutable field.
 */
public class AlertMessageBody  extends MessageBody{
    /**
     * A String that identifies the alert related to this event, this is currently the token.
     */
    public String token;

    public AlertMessageBody(String token) {
        this.token = token;
    }
}
