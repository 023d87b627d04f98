/*
 * Field names for the code, subcode and message of a response.
 */
package com.tencent.blackkey.backend.frameworks.network.request.module.response.json;

public interface ResponseKeys {
    String KEY_CODE = "code";
    String KEY_SUBCODE = "subcode";
    String KEY_MSG = "msg";
}
