/*
 * Base for outgoing messages that pairs a Header with a MessageBody. Both are set only in the
 * constructor, and toString shows the header's namespace and name.
 */
package com.tencent.ai.tvs.core.data;

import java.io.Serializable;

public class TVSBaseMessage implements Serializable {
    private Header header;
    private MessageBody payload;

    public TVSBaseMessage(Header header, MessageBody payload) {
        this.header = header;
        this.payload = payload;
    }

    private Header getHeader() {
        return this.header;
    }

    private void setHeader(Header header) {
        this.header = header;
    }

    private void setPayload(MessageBody payload) {
        this.payload = payload;
    }

    private MessageBody getPayload() {
        return this.payload;
    }

    /**
     * Prints "namespace, name", or just "null" when there is no header.
     */
    @Override
    public String toString() {
        return this.header != null?this.header.namespace + ", " + this.header.name:"null";
    }
}
