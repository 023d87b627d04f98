/*
 * Gson-mapped response for user VIP data; vipInfo starts as an empty VipInfoBean, so getVipInfo
 * still returns an object when vip_info is absent.
 */
package com.tencent.qqmusic.qplayer.openapi.network.vip;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse;

import org.jetbrains.annotations.NotNull;

public final class GetUserVipInfoApiResp extends BaseResponse {

    @SerializedName("vip_info")
    @NotNull
    private final VipInfoBean vipInfo = new VipInfoBean();

    @NotNull
    public final VipInfoBean getVipInfo() {
        return this.vipInfo;
    }
}
