/*
 * Wraps one endpoint string as a message body; the no-argument constructor leaves it null, and
 * getEndpoint is the only public access.
 */
package com.tencent.ai.tvs.capability.system.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class EndPointMessageBody extends MessageBody {

    private String endpoint;

    public EndPointMessageBody(final String endpoint) {
        setEndpoint(endpoint);
    }

    public EndPointMessageBody() {
        super();
    }

    private void setEndpoint(final String endpoint) {
        this.endpoint = endpoint;
    }

    public final String getEndpoint() {
        return endpoint;
    }
}
