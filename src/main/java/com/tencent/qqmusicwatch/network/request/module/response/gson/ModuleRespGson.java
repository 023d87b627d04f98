/*
 * Response base type that also takes the server's "ts" member as a string timestamp when Gson
 * fills it.
 */
package com.tencent.qqmusicwatch.network.request.module.response.gson;

import com.google.gson.annotations.SerializedName;
import com.tencent.blackkey.backend.frameworks.network.request.ResponseBase;

public class ModuleRespGson extends ResponseBase {
    @SerializedName("ts")
    public String timestamp;
}
