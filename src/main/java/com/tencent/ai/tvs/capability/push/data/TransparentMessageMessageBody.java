/*
 * Gson-mapped message body carrying a list of pushed messages, each with text, token and type; the
 * text field is handled by StringTypeAdapter.
 */
package com.tencent.ai.tvs.capability.push.data;

import com.google.gson.annotations.JsonAdapter;
import com.tencent.ai.tvs.core.data.MessageBody;
import com.tencent.ai.tvs.util.StringTypeAdapter;

import java.io.Serializable;
import java.util.List;

public class TransparentMessageMessageBody extends MessageBody {
    public List<TransparentMessage> messages;

    public static class TransparentMessage implements Serializable {
        @JsonAdapter(StringTypeAdapter.class)
        public String text;
        public String token;
        public String type;
    }
}
