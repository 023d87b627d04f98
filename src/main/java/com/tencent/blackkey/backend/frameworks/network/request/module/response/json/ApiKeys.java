/*
 * JSON field names for response parsing; KEY_CODE and KEY_RESULT_CODE both map to "code".
 */
package com.tencent.blackkey.backend.frameworks.network.request.module.response.json;

public interface ApiKeys {
    String KEY_CODE = "code";
    String KEY_TS = "ts";
    String KEY_DATA = "data";
    String KEY_RESULT_CODE = "code";
}
