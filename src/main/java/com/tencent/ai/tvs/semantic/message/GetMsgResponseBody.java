/*
 * Response model for fetching messages: a MsgResponseHeader status plus a payload holding the type
 * and a list of message strings in msgVec.
 */
package com.tencent.ai.tvs.semantic.message;

import java.io.Serializable;
import java.util.List;

public class GetMsgResponseBody implements Serializable {
    public MsgResponseHeader header;
    public GetMsgResponseMessageBody payload;


    public static class GetMsgResponseMessageBody implements Serializable {
        public int type;
        public List<String> msgVec;
    }
}
