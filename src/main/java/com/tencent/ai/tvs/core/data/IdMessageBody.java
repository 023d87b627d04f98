package com.tencent.ai.tvs.core.data;

/**
 * Message body carrying only an id; the registry uses it for CollectShow and UncollectShow.
 */
public class IdMessageBody extends MessageBody {
    public String id;

    private void setId(String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }
}
