/*
 * Common Gson-mapped fields of a JSON response, named by ResponseKeys; toString serializes the
 * object back to JSON with a fresh Gson.
 */
package com.tencent.blackkey.backend.frameworks.network.request.module.response.json;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public abstract class BaseResponse implements ResponseKeys {
    @SerializedName(KEY_CODE)
    public int code;

    @SerializedName(KEY_SUBCODE)
    public int subCode;

    @SerializedName(KEY_MSG)
    public String message;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
