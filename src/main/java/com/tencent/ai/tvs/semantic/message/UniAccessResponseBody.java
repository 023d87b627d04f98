/*
 * Response to a universal access request: a MsgResponseHeader status plus a payload holding a
 * single jsonBlobInfo string.
 */
package com.tencent.ai.tvs.semantic.message;

import java.io.Serializable;

public class UniAccessResponseBody implements Serializable {

    public MsgResponseHeader header;
    public UniAccessResponsePayload payload;

    public static class UniAccessResponsePayload implements Serializable {
        public String jsonBlobInfo;
    }
}
