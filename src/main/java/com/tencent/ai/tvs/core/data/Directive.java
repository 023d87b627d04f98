/*
 * A server directive: a header plus a raw payload string that parsePayload turns into a typed
 * MessageBody. The payload class is looked up in MessageBodyRegistry under the header's namespace
 * followed by its name. An empty payload or an unregistered key yields a bare MessageBody. getBody
 * returns null until parsePayload has run.
 */
package com.tencent.ai.tvs.core.data;

import android.text.TextUtils;

import com.tencent.ai.tvs.util.JsonParser2;
import com.tencent.ai.tvs.util.Logger;
import com.tencent.ai.tvs.core.processor.TVSJsonException;
import com.tencent.ai.tvs.util.StringTypeAdapter;

import java.io.Serializable;

public class Directive implements Serializable {

    private static final String TAG = "Directive";

    public DialogHeader header;
    /**
     * Gson reads and writes payload through StringTypeAdapter.
     */
    @com.google.gson.annotations.JsonAdapter(StringTypeAdapter.class)
    public String payload;
    /**
     * These fields are transient, so both Java serialization and Gson skip them.
     */
    public transient MessageBody body;
    public transient String requestId;
    public transient String pendingId;

    public Directive(DialogHeader header, String payload) {
        this.header = header;
        this.payload = payload;
    }

    public final void parsePayload() throws TVSJsonException {
        // An empty or null payload is logged and still gets an empty body, so callers see a
        // non-null body.
        if (TextUtils.isEmpty(this.payload)) {
            Logger.error(TAG , "parsePayload payload is empty, return");
            this.body = new MessageBody();
            return;
        }
        // Example: namespace AudioPlayer and name Play give the key AudioPlayerPlay, which maps to
        // PlayMessageBody.
        String fullName = header.namespace + header.name;
        MessageBodyRegistry registry = MessageBodyRegistry.getInstance();
        Class<?> aClass = registry.classMap.get(fullName);
        if (aClass != null) {
            this.body = (MessageBody) JsonParser2.getInstance().fromJson(payload, aClass);
        } else {
            this.body = new MessageBody();
        }
    }

    public final void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public final String getName() {
        return header.name;
    }

    public final String getNamespace() {
        return header.namespace;
    }

    public final MessageBody getBody() {
        return this.body;
    }

    public final String getRequestId() {
        return this.requestId;
    }
}
