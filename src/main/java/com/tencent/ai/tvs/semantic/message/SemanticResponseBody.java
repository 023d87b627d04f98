/*
 * Response model for the semantic service: the header carries result code, message, domain, intent
 * and whether the session is complete, and the payload carries response text plus a template list
 * and json.
 */
package com.tencent.ai.tvs.semantic.message;

import com.google.gson.annotations.JsonAdapter;
import com.tencent.ai.tvs.util.StringTypeAdapter;

import java.io.Serializable;
import java.util.List;

public class SemanticResponseBody implements Serializable {

    public Header header;
    public ResponsePayload payload;

    public static class Header implements Serializable {
        public Semantic semantic;
    }

    /**
     * This nested class is separate from the SmartAssistant.Semantic used in requests, and is what
     * responses are read into.
     */
    public static class Semantic implements Serializable {
        public int code;
        public String msg;
        public String domain;
        public String intent;
        public boolean session_complete;
    }

    public static class ResponsePayload implements Serializable {
        public String response_text;
        public ResponsePayloadData data;
    }

    public static class ResponsePayloadData implements Serializable {
        public List<String> json_template;
        /**
         * Gson reads and writes this field through StringTypeAdapter instead of its default String
         * handling.
         */
        @JsonAdapter(value = StringTypeAdapter.class)
        public String json;
    }
}
