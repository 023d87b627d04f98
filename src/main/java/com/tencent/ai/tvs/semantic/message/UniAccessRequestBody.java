/*
 * Request model for universal access: a SemanticHeader plus a payload naming a domain and an
 * intent, with a jsonBlobInfo string.
 */
package com.tencent.ai.tvs.semantic.message;

import java.io.Serializable;

/**
 * Universal Access request body
 */
public class UniAccessRequestBody implements Serializable {
    public SemanticHeader header;
    public UniAccessMessageBody payload;


    public static class UniAccessMessageBody implements Serializable {
        public String domain;

        public String intent;

        public String jsonBlobInfo;

    }
}
