package com.tencent.ai.tvs.core.data;

import java.io.Serializable;

/** One capability's state, sent in the context list of each request. */
public class CapabilityContext implements Serializable {
    public Header header;
    public MessageBody payload;

    public CapabilityContext(Header header, MessageBody payload) {
        this.header = header;
        this.payload = payload;
    }
}
