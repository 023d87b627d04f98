/*
 * Gson-mapped response for a checkout request that carries the web URL to open plus two expiry
 * values, read through getters after BaseResponse's own fields are filled.
 */
package com.tencent.qqmusic.qplayer.openapi.network.vip;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse;

import org.jetbrains.annotations.NotNull;

public final class GetCheckoutUrlApiResp extends BaseResponse {

    @SerializedName("web_url")
    @NotNull
    private final String payUrl;

    /**
     * Both expiry fields stay 0 when their keys are absent from the JSON, just as payUrl stays
     * empty.
     */
    @SerializedName("expireAt")
    private long expireAt;

    @SerializedName("expireSeconds")
    private int expireSeconds;

    public GetCheckoutUrlApiResp() {
        // Assigned here rather than inline so the value Gson writes is not replaced by a constant
        this.payUrl = "";
    }

    public final long getExpireAt() {
        return this.expireAt;
    }

    @NotNull
    public final String getPayUrl() {
        return this.payUrl;
    }

    public final int getExpireSeconds() {
        return this.expireSeconds;
    }
}
