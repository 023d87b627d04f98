package com.tencent.ai.tvs.core.data;

import java.util.UUID;

/** An event header that carries a fresh random messageId. */
public class UUIDHeader extends Header {
    public String messageId;

    public UUIDHeader(String namespace, String name) {
        super(namespace, name);
        this.messageId = UUID.randomUUID().toString();
    }
}
