/*
 * Request model for fetching messages: a SemanticHeader plus a payload with an int type and a
 * jsonBlobInfo string.
 */
package com.tencent.ai.tvs.semantic.message;

import java.io.Serializable;

public class GetMsgRequestBody implements Serializable{

    public SemanticHeader header;
    public GetMsgMessageBody payload;

    public static class GetMsgMessageBody implements Serializable {
        public int type;

        public String jsonBlobInfo;

    }
}
