/*
 * Request model for the semantic service: a SemanticHeader plus a payload with the user's text
 * query, a session id, a Semantic object and a list of typed extra data.
 */
package com.tencent.ai.tvs.semantic.message;

import SmartAssistant.Semantic;

import java.io.Serializable;
import java.util.List;

public class SemanticRequestBody implements Serializable {

    public SemanticHeader header;
    public SemanticMessageBody payload;

    public static class SemanticMessageBody implements Serializable {
        /**
         * Preset so every new payload carries this request type unless a caller overwrites it.
         */
        public String request_type = "SEMANTIC_SERVICE";

        public Session session;

        public Semantic semantic;

        public String query;//用户文本
        public List<ExtraData> extra_data;
    }

    public static class Session implements Serializable {

        public String session_id;
    }

    public static class Param implements Serializable {
        public String key;
        public String value;
        public String type;
    }

    public static class ExtraData implements Serializable {
        public String type;
        public String data_base64;
    }

}
