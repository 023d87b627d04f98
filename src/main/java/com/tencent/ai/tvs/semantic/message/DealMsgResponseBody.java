/*
 * Response model whose payload mirrors DealMsgRequestBody's fields, but whose header is a
 * MsgResponseHeader holding a return code and an error message.
 */
package com.tencent.ai.tvs.semantic.message;

import java.io.Serializable;

public class DealMsgResponseBody implements Serializable {

    public MsgResponseHeader header;
    public DealMsgResponseMessageBody payload;

    public static class DealMsgResponseMessageBody implements Serializable {
        public int msgType;

        public int operType;

        public String jsonBlobInfo;
    }
}
