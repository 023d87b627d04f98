/*
 * Gson-mapped response with partner VIP data under vip_info, left null when the key is missing, so
 * callers of getVipInfo must check for null.
 */
package com.tencent.qqmusic.qplayer.openapi.network.vip;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.openapisdk.model.VipInfo;
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse;

import org.jetbrains.annotations.Nullable;

public final class GetPartnerVipInfoApiResp extends BaseResponse {

    @Nullable
    @SerializedName("vip_info")
    private VipInfo vipInfo;

    @Nullable
    public final VipInfo getVipInfo() {
        return this.vipInfo;
    }
}
