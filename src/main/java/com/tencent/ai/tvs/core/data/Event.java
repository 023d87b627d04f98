package com.tencent.ai.tvs.core.data;

/**
 * Outgoing message whose transient consumed flag starts false and is not serialized.
 */
public class Event extends TVSBaseMessage {

    public transient boolean consumed;

    public Event(Header header, MessageBody payload) {
        super(header, payload);
        this.consumed = false;
    }
}
