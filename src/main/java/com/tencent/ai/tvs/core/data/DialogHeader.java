package com.tencent.ai.tvs.core.data;

/** A header that ties a message to the dialog (request) it belongs to. */
public class DialogHeader extends UUIDHeader {
    public String dialogRequestId;

    public DialogHeader(String namespace, String name, String dialogRequestId) {
        super(namespace, name);
        this.dialogRequestId = dialogRequestId;
    }
}
