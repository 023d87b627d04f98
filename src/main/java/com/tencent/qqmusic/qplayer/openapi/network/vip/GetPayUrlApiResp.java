package com.tencent.qqmusic.qplayer.openapi.network.vip;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse;

import org.jetbrains.annotations.NotNull;

public final class GetPayUrlApiResp extends BaseResponse {

    @SerializedName("url")
    @NotNull
    private final String url;

    /**
     * Gson runs this no-arg constructor, so a response without url leaves url as the empty string
     * rather than null.
     */
    public GetPayUrlApiResp() {
        // Assigned here rather than inline so the value Gson writes is not replaced by a constant
        this.url = "";
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }
}
