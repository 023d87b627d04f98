/*
 * Request model for dealing with a message: a SemanticHeader plus a payload carrying message type,
 * operation type and a jsonBlobInfo string.
 */
package com.tencent.ai.tvs.semantic.message;

import java.io.Serializable;

public class DealMsgRequestBody implements Serializable {

    public SemanticHeader header;
    public DealMsgMessageBody payload;

    public static class DealMsgMessageBody implements Serializable {
        public int msgType;

        public int operType;

        public String jsonBlobInfo;

    }
}
