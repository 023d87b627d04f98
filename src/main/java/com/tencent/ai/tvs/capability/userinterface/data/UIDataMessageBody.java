/*
 * Extends the V2 UI body with a base info of domain and intent and a JSON semantic of data and
 * compress strings. handleShow parses jsonSemantic.data as a JSON object and reads
 * session_complete from it.
 */
package com.tencent.ai.tvs.capability.userinterface.data;

import java.io.Serializable;

public class UIDataMessageBody extends UIDataV2MessageBody implements Serializable {
    public BaseInfo baseInfo;
    public JsonSemantic jsonSemantic;

    private BaseInfo getBaseInfo() {
        return baseInfo;
    }

    private void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    private void setJsonSemantic(JsonSemantic jsonSemantic) {
        this.jsonSemantic = jsonSemantic;
    }

    private JsonSemantic getJsonSemantic() {
        return jsonSemantic;
    }

    public static class BaseInfo implements Serializable {
        public String domain;
        public String intent;
    }

    public static class JsonSemantic implements Serializable {
        public String data;
        public String compress;
    }
}
